/*
 * Forwards each app id from a close-request flow to the component's closeZapp, one value at a
 * time, in emission order.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class CloseZappCollector(
    private val component: ZappAppComponent
) : FlowCollector<String> {

    override suspend fun emit(appId: String) {
        handleCloseRequest(appId)
    }

    private suspend fun handleCloseRequest(appId: String) {
        with(component) {
            closeZapp(appId)
        }
    }
}
