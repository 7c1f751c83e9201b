/*
 * Forwards each authorization result emitted by a flow straight to the component's
 * onAuthResultReceived, with no filtering or buffering.
 */
package us.zoom.zapp.fragment

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.zapp.protos.ZappProtos

internal class AuthResultCollector(
  private val component: ZappLauncherComponent
) : FlowCollector<ZappProtos.ZappAuthorizeResult> {
  override suspend fun emit(value: ZappProtos.ZappAuthorizeResult) {
    component.onAuthResultReceived(value)
  }
}
