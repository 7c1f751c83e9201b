// Stand-in for the zapp engine's JS bridge (the native mini-app engine): it hands each JS event to the running app it names.
package us.zoom.proguard

class CommonZapp(private val manager: ZappAppManager) {
    fun triggerJsEventOnRunningContextChange(appId: String) {
        manager.getAppInstance(appId)?.jsEvents?.add("onRunningContextChange")
    }
}
