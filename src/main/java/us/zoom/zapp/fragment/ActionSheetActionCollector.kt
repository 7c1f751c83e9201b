/*
 * Receives action-sheet actions from a flow and hands each one, in emission order, to the
 * component's onHandleActionSheetAction.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.IActionSheetAction

internal class ActionSheetActionCollector(
    private val component: ZappAppComponent
) : FlowCollector<IActionSheetAction> {

    override suspend fun emit(action: IActionSheetAction) {
        handleActionSheetAction(action)
    }

    private suspend fun handleActionSheetAction(action: IActionSheetAction) {
        // with makes the component the receiver, so the handler call resolves against its members.
        with(component) {
            onHandleActionSheetAction(action)
        }
    }
}
