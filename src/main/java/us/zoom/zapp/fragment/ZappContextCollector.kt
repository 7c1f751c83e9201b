package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.zapp.protos.ZappProtos

/**
 * Passes each emitted ZappContext to the component's showDetailPageByZappContext, exactly as
 * DetailPageCollector does.
 */
internal class ZappContextCollector(
  private val component: ZappLauncherComponent
) : FlowCollector<ZappProtos.ZappContext> {
  override suspend fun emit(value: ZappProtos.ZappContext) {
    component.showDetailPageByZappContext(value)
  }
}
