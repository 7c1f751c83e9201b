/*
 * Looks up conference users and meeting UI state for the share info label and turns them into
 * display strings. The two content methods find the sharing user by instance id and user id, then
 * format that user's screen name into a string resource through the owner activity.
 * isReceivingShare reads the same user's share status. canShowShareUserInfoLabel asks the meeting
 * service whether the toolbar or edit mode blocks the label. getCurrentNormalShareUser supplies
 * the share source that the other methods take.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.datasource

import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import us.zoom.module.api.meeting.IZmMeetingService
import us.zoom.proguard.Logger2
import us.zoom.proguard.ServiceProvider
import us.zoom.proguard.ShareSourceInfo
import us.zoom.proguard.ShareUserProvider
import us.zoom.uicommon.datasource.BaseLifecycleDataSource
import us.zoom.videomeetings.R

class ShareInfoLabelDataSource(
    activity: FragmentActivity
) : BaseLifecycleDataSource<FragmentActivity>(activity) {

    companion object {
        private const val TAG = "ShareInfoLabelDataSource"
    }

    /**
     * Returns null when no user matches or the screen name is blank, for example a name of only
     * spaces. It also returns null when getOwner() has no activity, because the safe call skips
     * formatting.
     */
    fun getShareUserInfoContent(shareSource: ShareSourceInfo.Item): String? {
        val shareUser = ZmVideoMultiInstHelper.getConfInst(shareSource.instId)
            .getUserById(shareSource.userId)

        val screenName = shareUser?.screenName
        if (screenName == null || screenName.isBlank()) {
            Logger2.warn(TAG, "[getShareUserInfoContent] screen name is null or blank")
            return null
        }
        val result = getOwner()?.getString(R.string.zm_msg_sharing, screenName)
        Logger2.info(TAG, "[getShareUserInfoContent] result:${result}")
        return result
    }

    /**
     * Follows the same lookup and null rules as getShareUserInfoContent, but uses the
     * waiting-for-share string.
     */
    fun getWaitingInfoContent(shareSource: ShareSourceInfo.Item): String? {
        val shareUser = ZmVideoMultiInstHelper.getConfInst(shareSource.instId)
            .getUserById(shareSource.userId)

        val screenName = shareUser?.screenName
        if (screenName == null || screenName.isBlank()) {
            Logger2.warn(TAG, "[getWaitingInfoContent] screen name is null or blank")
            return null
        }
        val result = getOwner()?.getString(R.string.zm_msg_waiting_share, screenName)
        Logger2.info(TAG, "[getWaitingInfoContent] result:${result}")
        return result
    }

    /**
     * Returns false for a null source, a missing user or a null share status. Otherwise it returns
     * the user's isReceiving flag.
     */
    fun isReceivingShare(shareSource: ShareSourceInfo.Item?): Boolean {
        if (shareSource == null) {
            Logger2.debug(TAG, "[isReceivingShare] share source is null")
            return false
        }
        val user = ZmVideoMultiInstHelper.getConfInst(shareSource.instId).getUserById(shareSource.userId)
        // If any link in this chain is null, the elvis branch runs, logs the reason and yields
        // false.
        return user?.shareStatusObj?.isReceiving?.also {
            Logger2.debug(TAG, "[isReceivingShare] result:$it")
        } ?: run {
            Logger2.debug(TAG, "[isReceivingShare] share status is null")
            false
        }
    }

    /**
     * The checks run in order, and the first failing one returns false. The label shows only when
     * the meeting service exists, the toolbar is hidden and the meeting is not in edit mode.
     */
    fun canShowShareUserInfoLabel(): Boolean {
        val meetingServiceProvider = ServiceProvider.getInstance()
            .getService(IZmMeetingService::class.java)
        if (meetingServiceProvider == null) {
            Logger2.debug(TAG, "[canShowShareUserInfoLabel] meetingServiceProvider is null")
            return false
        }
        val conferenceViewModel = meetingServiceProvider.getMainConfViewModel(getOwner())
        if (meetingServiceProvider.isToolbarShowing(conferenceViewModel)) {
            Logger2.debug(TAG, "[canShowShareUserInfoLabel] toolbar is shown")
            return false
        }
        return if (meetingServiceProvider.isInEdit(conferenceViewModel)) {
            Logger2.debug(TAG, "[canShowShareUserInfoLabel] is in edit")
            false
        } else {
            true.also {
                Logger2.info(TAG, "[canShowShareUserInfoLabel] can show share user label")
            }
        }
    }

    fun getCurrentNormalShareUser(): ShareSourceInfo.Item? {
        // Gives null when the provider has no current share source for the owner, and logs the
        // result either way.
        return ShareUserProvider.getCurrentShareSource(getOwner())?.copy().also {
            Logger2.info(TAG, "[getCurrentNormalShareUser] result:${it}")
        }
    }
}
