/*
 * Turns each emitted Boolean into a busy-state update on the component and on its UI view model.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanCollector(
  private val component: ZappLauncherComponent
) : FlowCollector<Boolean> {

  override suspend fun emit(value: Boolean) {
    component.applyBusyState(value)
    // Skipped when uiViewModel is null, so only applyBusyState runs then.
    component.uiViewModel?.setState(value)
  }
}
