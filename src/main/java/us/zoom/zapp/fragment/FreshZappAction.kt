/*
 * Callback bound to one app id that asks the given app logic to refresh that app.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager

internal class FreshZappAction(private val appId: String) : (ZappAppLogic, ZappAppManager) -> Unit {
    override fun invoke(appLogic: ZappAppLogic, zappAppManager: ZappAppManager) {
        appLogic.refreshZapp(appId, zappAppManager)
    }
}
