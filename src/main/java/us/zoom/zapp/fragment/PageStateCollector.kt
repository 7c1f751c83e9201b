/*
 * Feeds each page state from a flow to the component's onZappPageStateChanged; handling is
 * sequential, so a slow handler delays later states.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ZappPageState

internal class PageStateCollector(
    private val component: ZappAppComponent
) : FlowCollector<ZappPageState> {

    override suspend fun emit(pageState: ZappPageState) {
        handlePageStateChange(pageState)
    }

    private suspend fun handlePageStateChange(pageState: ZappPageState) {
        with(component) {
            onZappPageStateChanged(pageState)
        }
    }
}
