/*
 * Callback that finishes the host activity when the open result's app id matches the app shown in
 * the container layout.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager
import us.zoom.proguard.ZappOpenAppResult

internal class CloseJsAppAction(
    private val result: ZappOpenAppResult,
    private val component: ZappAppComponent
) : (ZappAppLogic, ZappAppManager) -> Unit {

    override fun invoke(appLogic: ZappAppLogic, zappAppManager: ZappAppManager) {
        if (result.appId == zappAppManager.containerLayout?.appId) {
            // activity is null once the fragment is detached, and then nothing is finished.
            component.hostFragment.activity?.finish()
        }
    }
}
