/*
 * Delivers each app-open result from a flow to the component's onZappOpenRequestReceived; emit
 * only delegates, so all filtering happens in the component.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ZappOpenAppResult

internal class ZappOpenResultCollector(
    private val component: ZappAppComponent
) : FlowCollector<ZappOpenAppResult> {

    override suspend fun emit(result: ZappOpenAppResult) {
        handleZappOpenResult(result)
    }

    private suspend fun handleZappOpenResult(result: ZappOpenAppResult) {
        with(component) {
            onZappOpenRequestReceived(result)
        }
    }
}
