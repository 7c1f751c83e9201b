// Stand-in for the zapp engine's app manager (the native mini-app engine): it keeps the apps a run opens, their pages and
// the one its container shows; no web view renders them.
package us.zoom.proguard

class ZappAppManager {
    private val apps = LinkedHashMap<String, ZappAppInstance>()

    /** The app the container shows, or null. */
    var containerLayout: ZappAppInstance? = null
        private set

    fun getAppInstance(appId: String): ZappAppInstance? = apps[appId]

    fun load(appId: String, url: String, headers: Map<String, String>): ZappAppInstance =
        show(apps.getOrPut(appId) { ZappAppInstance(appId) }.apply { load(url, headers) })

    fun show(app: ZappAppInstance): ZappAppInstance = app.also { containerLayout = it }

    fun closeApp(appId: String) {
        if (apps.remove(appId) === containerLayout) containerLayout = null
    }
}

/** One running app: the page it loaded, with its headers, and the JS events sent to it. */
class ZappAppInstance(val appId: String) {
    var url: String? = null
        private set
    var headers: Map<String, String> = emptyMap()
        private set
    var loadCount = 0
        private set
    var loadType = 0
    var launchMode = 0
    val jsEvents = mutableListOf<String>()

    fun load(url: String, headers: Map<String, String>) {
        this.url = url
        this.headers = headers
        loadCount++
    }

    fun refresh() {
        loadCount++
    }
}
