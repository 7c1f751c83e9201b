/*
 * Feeds each value of the auth result flow to an AuthResultCollector; if the view model or flow is
 * null, it returns without collecting.
 */
package us.zoom.zapp.fragment

internal class CallBackFlowCollect(private val component: ZappLauncherComponent) {

    suspend fun collect() {
        component.callBackViewModel?.authResultFlow?.collect(collector = AuthResultCollector(component))
    }
}
