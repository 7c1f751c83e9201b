/*
 * Opens an app by id: when the logic can open it from cache, the already-created app is reused and
 * focused; otherwise the UI view model opens it with the component's launch headers.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.Logger
import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager

internal class OpenAppByIdAction(
	private val appId: String,
	private val component: ZappAppComponent,
	private val homeUrl: String?
) : (ZappAppLogic, ZappAppManager) -> Unit {
	override fun invoke(zappAppLogic: ZappAppLogic, manager: ZappAppManager) {
		if (zappAppLogic.tryOpenFromCache(manager, appId)) {
			Logger.e("ZappAppComponent", "Open opened zapp from cache.")
			(component.hostFragment as ZappAppFragment).requestTitleFocus()
			component.commonZapp?.triggerJsEventOnRunningContextChange(appId)
			component.onCachedAppOpened()
			// Cancels the component's pending task on its handler once the cached app is shown.
			component.handler.removeCallbacks(component.pendingTask)
		} else {
			val httpsHeaders = component.getAppLaunchParam()
			if (homeUrl != null) {
				component.getUIViewModel()?.updateHomeUrl(appId, homeUrl)
			}
			component.getUIViewModel()?.openZapp(appId, httpsHeaders)
		}
	}
}
