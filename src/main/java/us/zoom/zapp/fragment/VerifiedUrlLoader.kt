/*
 * Callable that has the app logic load a redirect URL for one app with the given HTTPS headers.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager

internal class VerifiedUrlLoader(private val appId: String, private val redirectUrl: String, private val httpsHeadersMap: Map<String, String>) :
	(ZappAppLogic, ZappAppManager) -> Unit {
	override fun invoke(zappAppLogic: ZappAppLogic, manager: ZappAppManager) {
		zappAppLogic.loadUrl(manager, 1, appId, redirectUrl, httpsHeadersMap)
	}
}
