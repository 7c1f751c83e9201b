/*
 * Passes each downloaded-icon pair from a flow to the component's onDownloadedIconReceived; the
 * pair's element types are star-projected and unchecked here.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadedIconCollector(
    private val component: ZappAppComponent
) : FlowCollector<Pair<*, *>> {

    override suspend fun emit(icon: Pair<*, *>) {
        handleDownloadedIcon(icon)
    }

    private suspend fun handleDownloadedIcon(icon: Pair<*, *>) {
        with(component) {
            onDownloadedIconReceived(icon)
        }
    }
}
