// Stand-in for the zapp engine's app logic (the native mini-app engine): it loads and refreshes the pages of the apps in a ZappAppManager; it renders nothing.
package us.zoom.proguard

import android.content.Context

class ZappAppLogic {
    fun tryOpenFromCache(manager: ZappAppManager, appId: String): Boolean =
        manager.getAppInstance(appId)?.let { manager.show(it) } != null

    fun refreshZapp(appId: String, manager: ZappAppManager) {
        manager.getAppInstance(appId)?.refresh()
    }

    fun startApp(zappAppManager: ZappAppManager, context: Context, appId: String, launchMode: Int, installedAppUrl: String) {
        zappAppManager.load(appId, installedAppUrl, emptyMap()).launchMode = launchMode
    }

    fun loadAppWithHeaders(zappAppManager: ZappAppManager, appId: String, url: String, headersMap: Map<String, String>) {
        zappAppManager.load(appId, url, headersMap)
    }

    fun loadUrl(manager: ZappAppManager, loadType: Int, appId: String, url: String, headers: Map<String, String>) {
        manager.load(appId, url, headers).loadType = loadType
    }
}
