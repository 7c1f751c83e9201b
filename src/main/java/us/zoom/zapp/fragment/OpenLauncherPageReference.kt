/*
 * Adapts the component's onOpenZappLauncherPage to a plain function taking ZappContext, so it can
 * be passed as a callback.
 */
package us.zoom.zapp.fragment

import us.zoom.zapp.protos.ZappProtos

internal class OpenLauncherPageReference(private val receiver: ZappLauncherComponent) : (ZappProtos.ZappContext) -> Unit {

    override fun invoke(zappContext: ZappProtos.ZappContext) {
        receiver.onOpenZappLauncherPage(zappContext)
    }
}
