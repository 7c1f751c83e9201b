/*
 * Collects a flow of title bar actions and hands each one to the component's
 * onHandleTitleBarAction.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ZappTitleBarAction

/**
 * Title bar actions are handled in emission order, and each handler finishes before the next
 * starts.
 */
internal class TitleBarEventCollector(
    private val component: ZappAppComponent
) : FlowCollector<ZappTitleBarAction> {

    override suspend fun emit(action: ZappTitleBarAction) {
        handleTitleBarAction(action)
    }

    private suspend fun handleTitleBarAction(action: ZappTitleBarAction) {
        with(component) {
            // That handler does not suspend, so it runs to the end before emit returns and the
            // flow sends the next action.
            onHandleTitleBarAction(action)
        }
    }
}
