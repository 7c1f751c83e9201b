/*
 * Forwards each emitted app id to the component's onInvitationPageShouldShow, handling values one
 * at a time in emission order.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class InvitationPageCollector(
    private val component: ZappAppComponent
) : FlowCollector<String> {

    override suspend fun emit(appId: String) {
        handleInvitationPageShow(appId)
    }

    private suspend fun handleInvitationPageShow(appId: String) {
        with(component) {
            onInvitationPageShouldShow(appId)
        }
    }
}
