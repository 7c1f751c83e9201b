/*
 * Feeds each value of the title bar action flow to a TitleBarActionCollector; if the view model or
 * flow is null, it returns without collecting.
 */
package us.zoom.zapp.fragment

internal class TitleBarFlowCollect(private val component: ZappLauncherComponent) {

    suspend fun collect() {
        component.titleBarViewModel?.titleBarActionFlow?.collect(collector = TitleBarActionCollector(component))
    }
}
