/*
 * Collects the callback view model's context flow into a ZappContextCollector, and returns at once
 * when the view model or flow is null.
 */
package us.zoom.zapp.fragment

class CallBackContextLauncher(
  private val component: ZappLauncherComponent
) {

  suspend fun collectFlow() {
    component.callBackViewModel?.contextFlow?.collect(
      ZappContextCollector(
        component = component
      )
    )
  }

}
