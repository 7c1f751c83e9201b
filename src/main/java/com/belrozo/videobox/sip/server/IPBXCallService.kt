/*
 * Wraps a native PBX call service that is reached through a handle. Each public method first
 * checks that getNativeHandle() is non-zero, then converts its Kotlin arguments into the forms the
 * external functions accept and forwards the call. Nullable strings pass through
 * StringUtils.safeString. Structured inputs such as peer data, redirect info, CDR info and IPDR
 * info are serialized to protobuf byte arrays before they reach native code. Sub-controllers come
 * back as raw handles and are wrapped only when non-zero, and one shared singleton UI listener is
 * registered or removed through its own native handler.
 */
package com.belrozo.videobox.sip.server

import android.text.TextUtils
import com.belrozo.videobox.ptapp.PhoneProtos
import com.belrozo.videobox.sip.server.conference.ISIPConferenceControllerAPI
import us.zoom.proguard.CallPeerBean
import us.zoom.proguard.Logger2
import us.zoom.proguard.StringUtils

/**
 * Adds argument checks and serialization on top of ICallService. getCallItemByIndex and
 * getCallItemByCallID override its lookups and use 0L as the "no item" result.
 */
class IPBXCallService(nativeHandle: Long) : ICallService(nativeHandle) {

    /**
     * Every external function takes the service's native handle as its first argument. All of them
     * are private, so callers must go through the checked wrappers below.
     */
    private external fun aiCallSummaryImpl(nativeHandle: Long, callId: String, summaryType: Int): Boolean

    private external fun callPeerWithDataImpl(
        nativeHandle: Long,
        peerData: ByteArray,
        extraData: ByteArray?
    ): Boolean

    private external fun checkCompliantPeerRequestImpl(nativeHandle: Long, callId: String): Boolean

    private external fun dropVoicemailImpl(nativeHandle: Long, callId: String, fileId: String): Boolean

    private external fun getCallIDForCompliantMeetingAutoCallImpl(nativeHandle: Long): String

    private external fun getCallItemByCallIDImpl(nativeHandle: Long, callId: String): Long

    private external fun getCallItemByIndexImpl(nativeHandle: Long, index: Int): Long

    private external fun getCallItemByMonitorIDImpl(nativeHandle: Long, monitorId: String): Long

    private external fun getConferenceControllerAPIImpl(nativeHandle: Long): Long

    private external fun getE2EECallControllerImpl(nativeHandle: Long): Long

    private external fun getHandoffCallControllerImpl(nativeHandle: Long): Long

    private external fun getLiveTranscriptionCallControllerImpl(nativeHandle: Long): Long

    private external fun getRecordingControllerImpl(nativeHandle: Long): Long

    private external fun inboundCallPushDuplicateCheckImpl(nativeHandle: Long, sid: String): Boolean

    /**
     * Peer data and redirect info arrive here as serialized protobuf bytes. redirectInfoData and
     * cdrInfo may be zero-length arrays when the wrapper had nothing to send.
     */
    private external fun inboundCallPushPickupImpl(
        nativeHandle: Long,
        peerData: ByteArray,
        redirectInfoData: ByteArray,
        sId: String,
        serverId: String,
        siplb: String,
        traceId: String,
        toSipUri: String,
        toLineId: String,
        multiDeviceMode: Int,
        actionType: Int,
        meetingNumber: Long,
        cdrInfo: ByteArray
    ): Boolean

    private external fun inboundCallPushReleaseImpl(nativeHandle: Long, data: ByteArray): Boolean

    private external fun lockCallImpl(nativeHandle: Long, callId: String, locked: Boolean): Boolean

    private external fun notifyCDRInfoChangeImpl(nativeHandle: Long, callId: String, cdrInfo: ByteArray): Boolean

    private external fun notifyIPDRInfoChangeImpl(nativeHandle: Long, ipdrInfo: ByteArray): Boolean

    private external fun pickupParkedCallImpl(nativeHandle: Long, lineCallId: String, param: ByteArray): Boolean

    private external fun printPushCallLogImpl(
        nativeHandle: Long,
        pushCallActionType: Int,
        time: String,
        sid: String,
        traceId: String,
        failReason: String,
        meetingNumber: Long
    ): Boolean

    private external fun removePBXCallServiceListenerImpl(nativeHandle: Long, nativeListenerHandle: Long)

    private external fun requestAudioVoicemailImpl(nativeHandle: Long, callId: String): Boolean

    private external fun requestSyncCallQualityFeedbackImpl(
        nativeHandle: Long,
        callId: String,
        logType: Int,
        comment: String
    ): Boolean

    private external fun setPBXCallServiceListenerImpl(nativeHandle: Long, nativeListenerHandle: Long)

    private external fun switchCallToCarrierImpl(nativeHandle: Long, callId: String, pstn: String): Boolean

    override fun getCallItemByIndex(index: Int): Long {
        // A negative index is rejected before native code sees it, so getCallItemByIndex(-1)
        // returns 0L, the same value a missing handle gives.
        if (index < 0 || getNativeHandle() == 0L) {
            return 0L
        }
        return getCallItemByIndexImpl(getNativeHandle(), index)
    }

    fun printPushCallLog(
        pushCallActionType: Int,
        time: String?,
        sid: String?,
        traceId: String?,
        failReason: String?,
        meetingNumber: Long
    ): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // Each string goes through StringUtils.safeString because the external function declares
        // non-null String parameters while callers may pass null.
        return printPushCallLogImpl(
            getNativeHandle(),
            pushCallActionType,
            StringUtils.safeString(time),
            StringUtils.safeString(sid),
            StringUtils.safeString(traceId),
            StringUtils.safeString(failReason),
            meetingNumber
        )
    }

    fun inboundCallPushRelease(
        pushCallActionType: Int,
        sid: String,
        peerUri: String?,
        serverId: String?,
        siplb: String?,
        traceId: String?,
        cdrInfo: PhoneProtos.CmmSIPCallCDRInfoProto?
    ): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // A null cdrInfo is replaced by the default instance, so setCdrInfo below always receives
        // a non-null message.
        val realCdrInfo = if (cdrInfo == null) {
            PhoneProtos.CmmSIPCallCDRInfoProto.getDefaultInstance()
        } else {
            cdrInfo
        }
        // The whole release request is packed into one CmmPushReleaseRequestProto and sent as a
        // single byte array. sid is non-null in the signature but still goes through safeString
        // like the others.
        val data = PhoneProtos.CmmPushReleaseRequestProto.newBuilder()
            .setPushCallActionType(pushCallActionType)
            .setSid(StringUtils.safeString(sid))
            .setPeerUri(StringUtils.safeString(peerUri))
            .setServerId(StringUtils.safeString(serverId))
            .setSiplb(StringUtils.safeString(siplb))
            .setTraceId(StringUtils.safeString(traceId))
            .setCdrInfo(realCdrInfo)
            .build() ?: return false
        return inboundCallPushReleaseImpl(
            getNativeHandle(),
            data.toByteArray()
        )
    }

    fun notifyIPDRInfoChange(ipdrInfo: PhoneProtos.CmmSIPCallIPDRInfoProto?): Boolean {
        // The null check runs before the handle check, so a null IPDR payload returns false
        // whether or not the service handle is alive.
        if (ipdrInfo == null) {
            return false
        }
        if (getNativeHandle() == 0L) {
            return false
        }
        return notifyIPDRInfoChangeImpl(getNativeHandle(), ipdrInfo.toByteArray())
    }

    fun aiCallSummary(callId: String?, summaryType: Int): Boolean {
        // TextUtils.isEmpty is true for both null and "", so the callId!! below cannot throw.
        if (TextUtils.isEmpty(callId)) {
            return false
        }
        if (getNativeHandle() == 0L) {
            return false
        }
        return aiCallSummaryImpl(getNativeHandle(), callId!!, summaryType)
    }

    fun requestSyncCallQualityFeedback(
        callId: String,
        logType: Int,
        comment: String
    ): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // callId and comment are forwarded as given, with no emptiness check, unlike
        // aiCallSummary.
        return requestSyncCallQualityFeedbackImpl(getNativeHandle(), callId, logType, comment)
    }

    fun pickupParkedCall(
        lineCallId: String,
        param: PhoneProtos.CmmCallParkParam
    ): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // The park parameters are serialized whole, and lineCallId is passed on without any check.
        return pickupParkedCallImpl(getNativeHandle(), lineCallId, param.toByteArray())
    }

    fun notifyCDRInfoChange(callId: String?, cdrInfo: PhoneProtos.CmmSIPCallCDRInfoProto?): Boolean {
        if (cdrInfo == null) {
            return false
        }
        if (getNativeHandle() == 0L) {
            return false
        }
        // Logs the location-access flag from the CDR before sending it. The log tag is
        // "ICallService", not this class's name.
        Logger2.log(
            "ICallService",
            "notifyCDRInfoChange: isallow:" + cdrInfo.getIsAllowAccessLocation()
        )
        // Only cdrInfo is required here. A null callId still reaches native code, through
        // safeString.
        return notifyCDRInfoChangeImpl(getNativeHandle(), StringUtils.safeString(callId), cdrInfo.toByteArray())
    }

    fun lockCall(callId: String, lock: Boolean): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        return lockCallImpl(getNativeHandle(), callId, lock)
    }

    fun callPeerWithData(bean: CallPeerBean): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // Builds the full peer description. Flags and the EM call action type are set here but not
        // in inboundCallPushPickup.
        val builder = PhoneProtos.CmmCallPeerDataProto.newBuilder()

        builder.setCountryCode(bean.getCountryCode())
            .setPeerUri(StringUtils.safeString(bean.getPeerUri()))
            .setNumberType(bean.getNumberType())
            .setPeerName(StringUtils.safeString(bean.getPeerName()))
            .setPushCallActionType(bean.getPushCallActionType())
            .setEmCallType(bean.getEmCallType())
            .setEmCallActionType(bean.getEmCallActionType())
            .setPeerLocation(StringUtils.safeString(bean.getPeerLocation()))
            .setFlags(bean.getFlags())

        // The extra proto travels as a separate nullable argument. When getExtraProto() returns
        // null, extraData is null rather than an empty array.
        val extraData = bean.getExtraProto()?.toByteArray()

        // Nomadic and CDR info are set only when present, so an absent value leaves that proto
        // field unset instead of handing null to the builder.
        bean.getNomadicInfo()?.let {
            builder.setNomadicInfo(it)
        }

        bean.getCdrInfo()?.let {
            builder.setCdrInfo(it)
        }

        return callPeerWithDataImpl(
            getNativeHandle(),
            builder.build().toByteArray(),
            extraData
        )
    }

    fun inboundCallPushPickup(
        bean: CallPeerBean,
        redirectInfo: NosSIPCallItem.RedirectInfo?,
        sId: String?,
        serverId: String?,
        siplb: String?,
        traceId: String?,
        toSipUri: String?,
        toLineId: String,
        multiDeviceMode: Int,
        action: Int,
        meetingNumber: Long,
        cdrInfo: PhoneProtos.CmmSIPCallCDRInfoProto?
    ): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        // This peer message carries fewer fields than the one in callPeerWithData. CDR info is
        // sent as a separate byte argument instead of inside the peer message.
        val builder = PhoneProtos.CmmCallPeerDataProto.newBuilder()

        builder.setCountryCode(bean.getCountryCode())
            .setPeerUri(StringUtils.safeString(bean.getPeerUri()))
            .setNumberType(bean.getNumberType())
            .setPeerName(StringUtils.safeString(bean.getPeerName()))
            .setPushCallActionType(bean.getPushCallActionType())
            .setEmCallType(bean.getEmCallType())
            .setPeerLocation(StringUtils.safeString(bean.getPeerLocation()))

        // A missing redirect info is sent as a zero-length array. Otherwise the last and end
        // redirect entries are copied field by field, with nullable strings made safe.
        val redirectInfoData = if (redirectInfo == null) {
            byteArrayOf()
        } else {
            PhoneProtos.CmmSIPCallRedirectInfoProto.newBuilder()
                .setLastType(redirectInfo.getLastType())
                .setLastNumber(StringUtils.safeString(redirectInfo.getLastNumber()))
                .setLastName(StringUtils.safeString(redirectInfo.getLastName()))
                .setEndType(redirectInfo.getEndType())
                .setEndNumber(StringUtils.safeString(redirectInfo.getEndNumber()))
                .setEndName(StringUtils.safeString(redirectInfo.getEndName()))
                .setEndExtId(StringUtils.safeString(redirectInfo.getEndExtId()))
                .build()
                .toByteArray()
        }

        // As with redirect info, a null cdrInfo becomes an empty byte array, whereas
        // inboundCallPushRelease substitutes the default instance.
        val cdrInfoData = if (cdrInfo == null) {
            byteArrayOf()
        } else {
            cdrInfo.toByteArray()
        }

        // toLineId is the only string passed without safeString, since its parameter is non-null.
        return inboundCallPushPickupImpl(
            getNativeHandle(),
            builder.build().toByteArray(),
            redirectInfoData,
            StringUtils.safeString(sId),
            StringUtils.safeString(serverId),
            StringUtils.safeString(siplb),
            StringUtils.safeString(traceId),
            StringUtils.safeString(toSipUri),
            toLineId,
            multiDeviceMode,
            action,
            meetingNumber,
            cdrInfoData
        )
    }

    override fun getCallItemByCallID(callId: String?): Long {
        // A null or empty callId yields 0L, the same value returned when the handle is gone, so
        // callers cannot tell these cases apart by the result.
        if (TextUtils.isEmpty(callId)) {
            return 0L
        }
        if (getNativeHandle() == 0L) {
            return 0L
        }
        return getCallItemByCallIDImpl(getNativeHandle(), StringUtils.safeString(callId))
    }

    fun dropVoicemail(callId: String, fileId: String): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        return dropVoicemailImpl(getNativeHandle(), callId, fileId)
    }

    fun switchCallToCarrier(callId: String?, pstn: String?): Boolean {
        // Both the call id and the carrier number must be non-empty, and both string checks run
        // before the handle check.
        if (StringUtils.isEmptyOrNull(callId)) {
            return false
        }
        if (StringUtils.isEmptyOrNull(pstn)) {
            return false
        }
        if (getNativeHandle() == 0L) {
            return false
        }
        return switchCallToCarrierImpl(getNativeHandle(), StringUtils.safeString(callId), StringUtils.safeString(pstn))
    }

    fun checkCompliantPeerRequest(callId: String): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        return checkCompliantPeerRequestImpl(getNativeHandle(), callId)
    }

    fun getCallItemByMonitorID(monitorId: String?): Long {
        // Mirrors getCallItemByCallID but looks up by monitor id, using StringUtils.isEmptyOrNull
        // for the emptiness test.
        if (StringUtils.isEmptyOrNull(monitorId)) {
            return 0L
        }
        if (getNativeHandle() == 0L) {
            return 0L
        }
        return getCallItemByMonitorIDImpl(getNativeHandle(), StringUtils.safeString(monitorId))
    }

    fun inboundCallPushDuplicateCheck(sid: String?): Boolean {
        // An empty or null sid returns false, which a caller cannot distinguish from a false
        // result from native code.
        if (StringUtils.isEmptyOrNull(sid)) {
            return false
        }
        if (getNativeHandle() == 0L) {
            return false
        }
        return inboundCallPushDuplicateCheckImpl(getNativeHandle(), StringUtils.safeString(sid))
    }

    fun requestAudioVoicemail(callId: String): Boolean {
        if (getNativeHandle() == 0L) {
            return false
        }
        return requestAudioVoicemailImpl(getNativeHandle(), callId)
    }

    fun removePBXCallServiceListener() {
        if (getNativeHandle() == 0L) {
            return
        }
        val pbxCallServiceListener = IPBXCallServiceListenerUI.getInstance()
        // Removal never initializes the listener. If the singleton was never initialized, there is
        // no native handler to detach, and the method returns without calling native code.
        if (!pbxCallServiceListener.initialized()) {
            return
        }
        removePBXCallServiceListenerImpl(
            getNativeHandle(),
            pbxCallServiceListener.getMNativeHandler()
        )
    }

    fun getCallIDForCompliantMeetingAutoCall(): String {
        if (getNativeHandle() == 0L) {
            // With no handle, an empty string is returned rather than null, matching the non-null
            // return type.
            return ""
        }
        return getCallIDForCompliantMeetingAutoCallImpl(getNativeHandle())
    }

    fun getRecordingController(): ICallRecordingController? {
        if (getNativeHandle() == 0L) {
            return null
        }
        // A zero controller handle from native code means none is available. takeIf turns it into
        // null, so no wrapper is ever built around a zero handle.
        return getRecordingControllerImpl(getNativeHandle()).takeIf { it != 0L }?.let { handle ->
            ICallRecordingController(handle)
        }
    }

    fun getE2EECallController(): IE2EECallController? {
        if (getNativeHandle() == 0L) {
            return null
        }
        // Same zero-to-null mapping as getRecordingController, so null means either no service
        // handle or no E2EE controller.
        return getE2EECallControllerImpl(getNativeHandle()).takeIf { it != 0L }?.let { handle ->
            IE2EECallController(handle)
        }
    }

    fun getHandoffCallController(): IHandoffCallController? {
        if (getNativeHandle() == 0L) {
            return null
        }
        return getHandoffCallControllerImpl(getNativeHandle()).takeIf { it != 0L }?.let { handle ->
            IHandoffCallController(handle)
        }
    }

    fun getConferenceControllerAPI(): ISIPConferenceControllerAPI? {
        if (getNativeHandle() == 0L) {
            return null
        }
        // The conference wrapper comes from the conference package, but it is obtained the same
        // way as the other controllers.
        return getConferenceControllerAPIImpl(getNativeHandle()).takeIf { it != 0L }?.let { handle ->
            ISIPConferenceControllerAPI(handle)
        }
    }

    fun getLiveTranscriptionCallController(): ILiveTranscriptionCallController? {
        if (getNativeHandle() == 0L) {
            return null
        }
        // Same mapping again: a zero live-transcription handle yields null instead of a wrapper.
        return getLiveTranscriptionCallControllerImpl(getNativeHandle()).takeIf { it != 0L }?.let { handle ->
            ILiveTranscriptionCallController(handle)
        }

    }

    /**
     * This works on the same shared singleton listener as removePBXCallServiceListener. The
     * listener must be registered here before removal has anything to detach.
     */
    fun setPBXCallServiceListener() {
        if (getNativeHandle() == 0L) {
            return
        }
        val pbxCallServiceListener = IPBXCallServiceListenerUI.getInstance()
        // Initialize the native listener on demand before registering it.
        if (!pbxCallServiceListener.initialized()) {
            // If init() returns 0L, no native handler was created, so registration is skipped and
            // the method returns silently.
            if (pbxCallServiceListener.init() == 0L) {
                return
            }
        }
        // Hands the singleton's native handler to this service, so both sides refer to the same
        // listener object.
        setPBXCallServiceListenerImpl(
            getNativeHandle(),
            pbxCallServiceListener.getMNativeHandler()
        )
    }
}
