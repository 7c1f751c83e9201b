/*
 * Wraps one startApp call as a no-argument function, so a caller can run it later with the app id,
 * launch mode and install URL fixed at construction.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager

internal class LoadInstallUrlAction(
    private val logic: ZappAppLogic,
    private val manager: ZappAppManager,
    private val component: ZappLauncherComponent,
    private val appId: String,
    private val launchMode: Int,
    private val installUrl: String
) : () -> Unit {

    /**
     * The context is read from component each time this runs, not when the action is built.
     */
    override fun invoke() {
        logic.startApp(
            zappAppManager = manager,
            context = component.context,
            appId = appId,
            launchMode = launchMode,
            installedAppUrl = installUrl
        )
    }
}
