/*
 * Adapts the component's onOpenAuthPage to a plain function taking ZappAuthInfo, so it can be
 * passed as a callback.
 */
package us.zoom.zapp.fragment

import us.zoom.zapp.protos.ZappProtos

internal class OpenAuthPageReference(private val receiver: ZappLauncherComponent) : (ZappProtos.ZappAuthInfo) -> Unit {

    override fun invoke(authInfo: ZappProtos.ZappAuthInfo) {
        receiver.onOpenAuthPage(authInfo)
    }
}
