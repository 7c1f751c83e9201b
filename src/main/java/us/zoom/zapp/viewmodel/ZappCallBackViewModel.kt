/*
 * Call-backs from the zapp engine reach the app and launcher pages through one shared view model.
 * One-off events go through shared flows: closing an app, a downloaded icon with its key, an
 * invitation page, an open result, a context and an auth result. A flag lives in a state flow, and
 * the auth and launcher pages are set on live data. No shared flow here replays, so an event
 * emitted while no page collects is dropped. The extra buffer lets tryEmit succeed without
 * suspending while collectors lag by up to BUFFER items.
 */
package us.zoom.zapp.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import us.zoom.proguard.ZappOpenAppResult
import us.zoom.zapp.protos.ZappProtos

/**
 * Where the zapp engine's call-backs arrive for the app and launcher pages: each one is emitted to its flow (or set on its
 * live data), and the pages collect them while they are shown.
 */
class ZappCallBackViewModel : ViewModel() {
    /**
     * The private flows are reached only through the getters below. Those getters return the
     * mutable type, so any holder can both emit and collect.
     */
    private val closeZappFlow = MutableSharedFlow<String>(extraBufferCapacity = BUFFER)
    private val downloadedIconFlow = MutableSharedFlow<Pair<String, Bitmap>>(extraBufferCapacity = BUFFER)
    private val invitationPageFlow = MutableSharedFlow<String>(extraBufferCapacity = BUFFER)
    private val zappOpenResultFlow = MutableSharedFlow<ZappOpenAppResult>(extraBufferCapacity = BUFFER)

    val contextFlow = MutableSharedFlow<ZappProtos.ZappContext>(extraBufferCapacity = BUFFER)
    /**
     * As a state flow it always holds a value, starting at false, and it passes on only changes:
     * setting the same value twice reaches a collector once.
     */
    val stateFlow = MutableStateFlow(false)
    val authResultFlow = MutableSharedFlow<ZappProtos.ZappAuthorizeResult>(extraBufferCapacity = BUFFER)
    /**
     * Live data keeps its last value, so an observer that attaches later still gets the latest
     * auth or launcher page. The flows above do not do this.
     */
    val authPage = MutableLiveData<ZappProtos.ZappAuthInfo>()
    val launcherPage = MutableLiveData<ZappProtos.ZappContext>()

    fun getCloseZappFlow(): MutableSharedFlow<String> = closeZappFlow

    fun getDownloadedIconFlow(): MutableSharedFlow<Pair<String, Bitmap>> = downloadedIconFlow

    fun getInvitationPageFlow(): MutableSharedFlow<String> = invitationPageFlow

    fun getZappOpenResultFlow(): MutableSharedFlow<ZappOpenAppResult> = zappOpenResultFlow

    companion object {
        /**
         * The other zapp view models also use this as their buffer size.
         */
        const val BUFFER = 16
    }
}
