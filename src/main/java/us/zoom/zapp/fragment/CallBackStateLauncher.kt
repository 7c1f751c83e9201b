/*
 * Collects the callback view model's state flow into a BooleanCollector, and returns at once when
 * the view model or flow is null.
 */
package us.zoom.zapp.fragment

class CallBackStateLauncher(
  private val component: ZappLauncherComponent
) {

  suspend fun collectFlow() {
    component.callBackViewModel?.stateFlow?.collect(
      BooleanCollector(
        component = component
      )
    )
  }

}
