/*
 * Holds a ZappContext and, when given logic and manager, loads the app with headers through them.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager
import us.zoom.zapp.protos.ZappProtos

internal class OpenZappLauncherPageAction(private val zappContext: ZappProtos.ZappContext) : (ZappAppLogic, ZappAppManager) -> Unit {

    override fun invoke(logic: ZappAppLogic, manager: ZappAppManager) {
        // Only appId and the HTTPS headers come from zappContext; the URL is always the fixed
        // literal below.
        logic.loadAppWithHeaders(
            zappAppManager = manager,
            appId = zappContext.appId,
            url = "error:need_restart",
            headersMap = zappContext.httpsHeadersMap
        )
    }
}
