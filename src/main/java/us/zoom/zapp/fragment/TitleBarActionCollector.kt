package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ZappTitleBarAction

/**
 * Stateless adapter that routes title bar actions from a flow to the component.
 */
internal class TitleBarActionCollector(
  private val component: ZappLauncherComponent
) : FlowCollector<ZappTitleBarAction> {

  /**
   * Forwards each emitted title bar action to the [ZappLauncherComponent].
   */
  override suspend fun emit(value: ZappTitleBarAction) {
    component.onHandleTitleBarAction(value)
  }
}
