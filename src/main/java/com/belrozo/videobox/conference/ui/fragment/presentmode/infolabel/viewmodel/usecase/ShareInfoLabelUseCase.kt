/*
 * Wraps repository reads in one-shot cold flows of state objects. Each refresh flow queries the
 * repository only when it is collected, and again on every new collection. The hide flow emits a
 * share-user state holding null, without touching the repository.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.usecase

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ShareInfoLabelRepository
import us.zoom.proguard.ShareUserInfoState
import us.zoom.proguard.WaitingInfoState
import us.zoom.proguard.Logger2

class ShareInfoLabelUseCase(
    private val repository: ShareInfoLabelRepository
    ) {

    companion object {
        private const val TAG = "ShareInfoLabelUseCase"
    }

    /**
     * Passes the activity on to the repository and nothing else.
     */
    fun bindActivity(activity: FragmentActivity) {
        repository.attachActivity(activity)
    }

    /**
     * Emits exactly one WaitingInfoState and then completes.
     */
    fun refreshWaitingInfo() = flow {
        Logger2.info(TAG, "[refreshWaitingInfo]")
        emit(WaitingInfoState(repository.getWaitingInfo()))
    }

    fun refreshShareUserInfo() = flow {
        Logger2.info(TAG, "[refreshShareUserInfo]")
        emit(ShareUserInfoState(repository.getShareUserInfo()))
    }

    fun hideShareUserInfo() = flow {
        Logger2.info(TAG, "[hideShareUserInfo]")
        emit(ShareUserInfoState(null))
    }
}
