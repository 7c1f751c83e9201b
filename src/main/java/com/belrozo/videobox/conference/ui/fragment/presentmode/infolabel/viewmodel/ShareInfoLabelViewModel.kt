/*
 * Keeps the waiting and share-user label states as StateFlows and changes them in response to
 * intents. sendIntent dispatches by intent type, and the handlers call the use case. Each flow the
 * use case returns is collected in viewModelScope and copied into the matching state. Any non-null
 * share-user content starts a five-second timer that sends a Hide intent. Each new non-null value
 * restarts the timer, and the hide path or a null value cancels it.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.intent.IShareInfoLabelIntent
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.usecase.ShareInfoLabelUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import us.zoom.proguard.InfoLabelIntent
import us.zoom.proguard.Logger2
import us.zoom.proguard.ShareUserInfoIntent
import us.zoom.proguard.ShareUserInfoState
import us.zoom.proguard.WaitingInfoState

class ShareInfoLabelViewModel(private val useCase: ShareInfoLabelUseCase) : ViewModel() {

    companion object {

        private const val TAG = "ShareInfoLabelViewModel"

        private const val HIDE_DELAY_MS = 5000L

        /**
         * Returns null when the fragment has no activity; the ViewModel is scoped to the fragment
         * itself, and the activity goes only to the factory.
         */
        fun Fragment.shareInfoLabelViewModel(): ShareInfoLabelViewModel? {
            return activity?.let {
                ViewModelProvider(
                    this,
                    ShareInfoLabelViewModelFactory(it)
                ).get(ShareInfoLabelViewModel::class.java)
            }
        }
    }

    private val _waitingInfo = MutableStateFlow(WaitingInfoState(null))
    val waitingInfo: StateFlow<WaitingInfoState> = _waitingInfo.asStateFlow()

    private val _shareUserInfo = MutableStateFlow(ShareUserInfoState(null))
    val shareUserInfo: StateFlow<ShareUserInfoState> = _shareUserInfo.asStateFlow()

    /**
     * Holds the latest hide timer; the hide path and a null share-user value both clear it to
     * null.
     */
    private var hideJob: Job? = null

    init {
        viewModelScope.launch {
            // StateFlow emits its current value first, which has null content and so starts no
            // timer. After that it emits only values not equal to the previous one, so setting
            // equal content again does not restart the timer.
            _shareUserInfo.collect {
                if (it.content != null) {
                    delayToHideShareUserInfo()
                }
            }
        }
    }

    /**
     * 延迟隐藏共享用户信息
     */
    private suspend fun delayToHideShareUserInfo() {
        // Cancelling first keeps a single timer: content set at 0 s and again at 3 s hides at 8 s.
        hideJob?.cancel()
        hideJob = viewModelScope.launch {
            delay(HIDE_DELAY_MS)
            sendIntent(ShareUserInfoIntent.Hide)
        }
    }

    private fun processShareUserInfoData(flow: Flow<ShareUserInfoState>) {
        viewModelScope.launch {
            // Each call launches another collector, so several use-case flows can feed this state
            // at the same time.
            flow.collect { info ->
                if (info.content == null && hideJob != null) {
                    hideJob?.cancel()
                    hideJob = null
                }
                _shareUserInfo.update { info }
            }
        }
    }

    private fun processWaitingInfoData(flow: Flow<WaitingInfoState>) {
        viewModelScope.launch {
            flow.collect { info ->
                _waitingInfo.update { info }
            }
        }
    }

    private fun hideShareUserInfo() {
        // The pending timer is cancelled before the hide flow is collected, so it cannot later
        // send a second Hide.
        hideJob?.cancel()
        hideJob = null
        processShareUserInfoData(useCase.hideShareUserInfo())
    }

    private fun refreshShareUserInfo() {
        processShareUserInfoData(useCase.refreshShareUserInfo())
    }

    private fun refreshWaitingInfo() {
        processWaitingInfoData(useCase.refreshWaitingInfo())
    }

    private fun handleRefreshIntent(intent: InfoLabelIntent) {
        // Update and Refresh do the same work, reloading both labels from the use case; other
        // subtypes are ignored.
        when (intent) {
            is InfoLabelIntent.Update -> {
                refreshWaitingInfo()
                refreshShareUserInfo()
            }

            InfoLabelIntent.Refresh -> {
                refreshWaitingInfo()
                refreshShareUserInfo()
            }

            else -> {
                //do nothing
            }
        }
    }

    private fun handleShareUserIntent(intent: ShareUserInfoIntent) {
        when (intent) {
            is ShareUserInfoIntent.Refresh -> {
                refreshWaitingInfo()
                refreshShareUserInfo()
            }

            is ShareUserInfoIntent.Hide -> {
                // hideShareUserInfo cancels a pending timer; when the timer sent this intent
                // itself, that only ends its finishing job.
                hideShareUserInfo()
            }

            is ShareUserInfoIntent.Update -> {
                // When shouldHide is set this takes the same path as an explicit Hide; otherwise
                // only the share-user label is reloaded.
                if (intent.shouldHide) {
                    hideShareUserInfo()
                } else {
                    refreshShareUserInfo()
                }
            }
        }
    }

    fun bindActivity(activity: FragmentActivity) {
        useCase.bindActivity(activity)
    }

    fun sendIntent(intent: IShareInfoLabelIntent) {
        // Every intent is logged; intents outside the two handled families are ignored.
        Logger2.e(TAG, "[sendIntent] intent:$intent")
        when (intent) {
            is InfoLabelIntent -> {
                handleRefreshIntent(intent)
            }

            is ShareUserInfoIntent -> {
                handleShareUserIntent(intent)
            }

            else -> {
                //do nothing
            }
        }
    }
}
