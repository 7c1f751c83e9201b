/*
 * Holds what a page needs to run zapps: the engine objects made once per view model, the home URL
 * stored for each app id, a loading flag, and a stream of page states. openZapp works only after
 * updateHomeUrl has stored a URL for that app id. It then posts LOADING and publishes a verify
 * request on verifiedPage for the page to act on. With no URL stored, it posts ERROR instead.
 */
package us.zoom.zapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import us.zoom.proguard.CommonZapp
import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager
import us.zoom.proguard.ZappPageState
import us.zoom.proguard.ZappVerifyUrlResult

/** The zapp engine a page runs its apps in, the apps' home URLs, the page states and the pages verified to open. */
class ZappUIViewModel : ViewModel() {
    val zappAppLogic = ZappAppLogic()
    val zappAppManager = ZappAppManager()
    /**
     * This is built from the manager declared just above, which works because property
     * initializers run in declaration order.
     */
    val commonZapp = CommonZapp(zappAppManager)
    val verifiedPage = MutableLiveData<ZappVerifyUrlResult>()
    var loading = false
        private set
    private val homeUrls = HashMap<String, String>()
    /**
     * A replay of one lets a page that starts collecting late still get the latest state. With no
     * collectors, tryEmit only updates that replay slot, so it never fails then.
     */
    private val uiEventFlow = MutableSharedFlow<ZappPageState>(replay = 1, extraBufferCapacity = ZappCallBackViewModel.BUFFER)

    fun getUiEventFlow(): Flow<ZappPageState> = uiEventFlow

    fun onPageStateChanged(state: ZappPageState) {
        uiEventFlow.tryEmit(state)
    }

    fun setState(loading: Boolean) {
        this.loading = loading
    }

    fun updateHomeUrl(appId: String, homeUrl: String) {
        // A second call for the same app id replaces the earlier URL.
        homeUrls[appId] = homeUrl
    }

    /** Verifies the app's home URL, to be loaded with the launch headers; an app with no home URL can't open. */
    fun openZapp(appId: String, httpsHeaders: Map<String, String>) {
        val homeUrl = homeUrls[appId]
        if (homeUrl == null) {
            onPageStateChanged(ZappPageState.ERROR)
        } else {
            onPageStateChanged(ZappPageState.LOADING)
            // LiveData.setValue must run on the main thread, so openZapp must be called there too.
            verifiedPage.value = ZappVerifyUrlResult(appId, homeUrl, httpsHeaders)
        }
    }
}
