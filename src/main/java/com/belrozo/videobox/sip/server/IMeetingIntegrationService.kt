/*
 * Kotlin front end over a native meeting-integration service handle. It lets a SIP call start,
 * join, upgrade to, transfer to, be invited to or cancel a meeting. It can also query meeting
 * state, E2EE status and whether the peer supports PMI link names. Each public method first checks
 * the handle: when it is 0, it returns false, 0 or 3, or nothing, without calling native code.
 * Several methods also reject an empty call id before the native call, while others pass it
 * through unchecked. setListener and removeListener register and unregister the shared
 * IMeetingIntegrationServiceListenerUI singleton. setListener may initialize that singleton first;
 * removeListener never does.
 */
package com.belrozo.videobox.sip.server

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import us.zoom.proguard.StringUtils

@StabilityInferred(parameters = 0)
class IMeetingIntegrationService(val nativeHandle: Long)
{
    private external fun getMeetingStateImpl(nativeHandle: Long): Int
    private external fun inviteToMeetingByMeetingIDImpl(
        nativeHandle: Long,
        callid: String,
        meetingID: Long,
        pwd: String,
        tome_meeting_info_flags: Int
    ): Boolean

    private external fun inviteToMeetingByPMILinkNameImpl(
        nativeHandle: Long,
        callID: String,
        pmiLinkName: String,
        pwd: String
    ): Boolean

    private external fun isInCurrentMeetingImpl(nativeHandle: Long, meetingID: Long): Boolean
    private external fun isMeetingE2EEEnabledImpl(nativeHandle: Long): Boolean
    private external fun isPeerSupportPMILinkNameImpl(nativeHandle: Long, callID: String): Boolean
    private external fun joinMeetingByPMILinkImpl(
        nativeHandle: Long,
        callid: String,
        pmiLinkName: String,
        pwd: String
    ): Boolean

    private external fun joinMeetingImpl(
        nativeHandle: Long,
        callid: String,
        meetingID: Long,
        pwd: String,
        flags1: Int,
        flags2: Int
    ): Boolean

    private external fun notifyMeetingToTurnOnOffAudioImpl(nativeHandle: Long, driven: Boolean): Boolean
    private external fun removeListenerImpl(nativeHandle: Long, nativeHandleListener: Long)
    private external fun sendCancelMeetingResultImpl(
        nativeHandle: Long,
        callId: String,
        nReason: Int
    ): Boolean

    private external fun setListenerImpl(nativeHandle: Long, nativeHandleListener: Long)
    private external fun startMeetingImpl(nativeHandle: Long, callId: String): Boolean
    private external fun stopCurrentMeetImpl(nativeHandle: Long ): Boolean
    private external fun transferToMeetingImpl(nativeHandle: Long, callID: String): Int
    private external fun upgradeToMeetingImpl(
        nativeHandle: Long,
        callId: String,
        meetingId: Long,
        pwd: String
    ): Boolean

    /**
     * A missing handle gives 0, so callers cannot tell it apart from a native state of 0.
     */
    fun getMeetingState(): Int {
        if (nativeHandle == 0L) {
            return 0
        }
        val res: Int = getMeetingStateImpl(nativeHandle)
        return res
    }

    fun isInCurrentMeeting(meetingId: Long): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isInCurrentMeetingImpl(nativeHandle, meetingId)
    }

    fun upgradeToMeeting(callId: String?, meetingId: Long, pwd: String?): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // The handle is checked first, then callId. An empty callId gives false without a native
        // call. pwd is never checked.
        return !TextUtils.isEmpty(callId) && upgradeToMeetingImpl(nativeHandle, StringUtils.safeString(callId), meetingId, StringUtils.safeString(pwd))
    }

    fun startMeeting(callId: String?): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // No check on callId, so an empty one still reaches native code.
        return startMeetingImpl(nativeHandle, StringUtils.safeString(callId))
    }

    fun sendCancelMeetingResult(callId: String?, nReason: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // The && short-circuits, so sendCancelMeetingResultImpl runs only for a call id that
        // passed the emptiness check.
        return !StringUtils.isEmptyOrNull(callId) && sendCancelMeetingResultImpl(nativeHandle, StringUtils.safeString(callId), nReason)
    }

    fun setListener() {
        if (nativeHandle == 0L) {
            return
        }
        val listener: IMeetingIntegrationServiceListenerUI = IMeetingIntegrationServiceListenerUI.instance
        // init() runs only for an uninitialized listener. If it returns 0, nothing is registered.
        if (!listener.initialized() && listener.init() == 0L) {
            return
        }
        setListenerImpl(nativeHandle, listener.mNativeHandler)
    }

    fun removeListener() {
        if (nativeHandle == 0L) {
            return
        }
        val listener: IMeetingIntegrationServiceListenerUI = IMeetingIntegrationServiceListenerUI.instance
        // Unlike setListener, this never calls init(). A listener that was never initialized has
        // nothing to remove.
        if (!listener.initialized()) {
            return
        }
        removeListenerImpl(nativeHandle, listener.mNativeHandler)
    }

    fun transferToMeeting(callID: String?): Int {
        // The callID check comes before the handle check. Both failures return the same code 3, so
        // callers cannot tell which one failed.
        if (TextUtils.isEmpty(callID)) {
            return 3
        }
        if (nativeHandle == 0L) {
            return 3
        }
        val res: Int = transferToMeetingImpl(nativeHandle, StringUtils.safeString(callID))
        return res
    }

    fun isPeerSupportPMILinkName(callID: String): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // callID is non-null by type and goes to native code unchecked, even if empty.
        return isPeerSupportPMILinkNameImpl(nativeHandle, callID)
    }

    fun joinMeeting(
        callID: String?,
        meetingID: Long,
        password: String?,
        flag: Int,
        flag1: Int
    ): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // joinMeeting does not check callID for emptiness. Both flag values pass through
        // unchanged.
        return joinMeetingImpl(
            nativeHandle,
            StringUtils.safeString(callID),
            meetingID,
            StringUtils.safeString(password),
            flag,
            flag1
        )
    }

    fun joinMeetingByPMILink(callID: String?, pmiLinkName: String?, pwd: String?): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // Requires a non-empty callID. pmiLinkName and pwd are passed without validation.
        return !StringUtils.isEmptyOrNull(callID) && joinMeetingByPMILinkImpl(
            nativeHandle,
            StringUtils.safeString(callID),
            StringUtils.safeString(pmiLinkName),
            StringUtils.safeString(pwd)
        )
    }

    fun isMeetingE2EEEnabled(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isMeetingE2EEEnabledImpl(nativeHandle)
    }

    fun stopCurrentMeet(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return stopCurrentMeetImpl(nativeHandle)
    }

    fun notifyMeetingToTurnOnOffAudio(driven: Boolean): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return notifyMeetingToTurnOnOffAudioImpl(nativeHandle, driven)
    }

    fun inviteToMeetingByPMILinkName(
        callId: String?,
        pmiLinkName: String?,
        pwd: String?
    ): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // Because && short-circuits, callId!! is reached only after isEmptyOrNull has rejected
        // callId.
        return !StringUtils.isEmptyOrNull(callId) && inviteToMeetingByPMILinkNameImpl(
            nativeHandle,
            callId!!,
            StringUtils.safeString(pmiLinkName),
            StringUtils.safeString(pwd)
        )
    }

    fun inviteToMeetingByMeetingID(
        callid: String?,
        meetingID: Long,
        pwd: String?,
        tome_meeting_info_flags: Int
    ): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // Same pattern as the PMI invite: the native call and callid!! run only when the emptiness
        // check passes. The flags argument goes through unchanged.
        return !StringUtils.isEmptyOrNull(callid) && inviteToMeetingByMeetingIDImpl(
            nativeHandle,
            callid!!,
            meetingID,
            StringUtils.safeString(pwd),
            tome_meeting_info_flags
        )
    }
};
