/*
 * Callable that refreshes the manager's instance for one app id, doing nothing when none exists.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager

internal class AppRefreshAction(private val appId: String) :
	(ZappAppLogic, ZappAppManager) -> Unit {
	override fun invoke(zappAppLogic: ZappAppLogic, manager: ZappAppManager) {
		manager.getAppInstance(appId)?.refresh()
	}
}
