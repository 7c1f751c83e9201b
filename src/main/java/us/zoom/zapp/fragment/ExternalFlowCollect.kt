/*
 * Feeds each value of the detail page flow to a ZappContextCollector; if the view model or flow is
 * null, it returns without collecting.
 */
package us.zoom.zapp.fragment

internal class ExternalFlowCollect(private val component: ZappLauncherComponent) {

    suspend fun collect() {
        component.externalViewModel?.detailPageFlow?.collect(collector = ZappContextCollector(component))
    }
}
