/*
 * Exposes PBX and SIP account settings held by a native object to Kotlin, through one wrapper
 * method per native call on a single handle. Each wrapper checks that the handle is nonzero, turns
 * arguments into native-friendly form and forwards them to an external function. Arguments are
 * passed as strings, primitives or protobuf messages serialized to byte arrays. Results come back
 * as primitives, strings, child handles wrapped in CloudPBX or ISIPCallConfigration, or byte
 * arrays parsed into protobuf messages and lists. Listener callbacks go through the process-wide
 * IDataServiceListenerUI singleton, attached in registerListener and detached in
 * unregisterListener.
 */
package com.belrozo.videobox.sip.server

import com.belrozo.videobox.ptapp.PhoneProtos
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXCallQueueConfig
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXCallQueueConfigList
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXKYCStatusProto
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXSLAConfig
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXSLAConfigList
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXSLGConfig
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXSLGConfigList
import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallQueryISOCountryCodeInfoProto
import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallVoicemailDropItem
import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallVoicemailDropItemList
import com.belrozo.videobox.ptapp.PhoneProtos.PBXCallOutInfoProto
import com.belrozo.videobox.ptapp.PhoneProtos.PBXCallOutInfoProtoList
import us.google.protobuf.InvalidProtocolBufferException
import us.zoom.proguard.Logger2
import us.zoom.proguard.StringUtils
import us.zoom.proguard.CountryRegionUtils

/**
 * Wraps a native object identified by nativeHandle, which is fixed at construction. A handle of 0
 * means there is no native object: every wrapper that needs the handle returns a fixed fallback
 * instead of calling native code. Each getter therefore returns fresh data from the native side on
 * every call, and nothing is cached here.
 */
class IDataService(private val nativeHandle: Long) {
    fun getVoicemailEncryptSupportPageLink(): String? {
        // With no native object this returns null, so callers must treat null as "no link
        // available" whatever the cause.
        if (nativeHandle == 0L) {
            return null
        }
        return getVoicemailEncryptSupportPageLinkImpl(nativeHandle)
    }

    /**
     * Returns 0 when unbound, so a caller cannot tell a missing native object from a configured
     * maximum of 0.
     */
    fun getVoicemailIntentMaximum(): Int {
        if (nativeHandle == 0L) {
            return 0
        }
        return getVoicemailIntentMaximumImpl(nativeHandle)
    }

    fun getVoicemailShareMaximum(): Int {
        if (nativeHandle == 0L) {
            return 0
        }
        return getVoicemailShareMaximumImpl(nativeHandle)
    }

    /**
     * Falls back to 0L with no handle, as getDeletionRecoveryRetentionPeriod and
     * getPBXAccessOptions also do.
     */
    fun getVoicemailTaskRetryInterval(): Long {
        if (nativeHandle == 0L) {
            return 0L
        }
        return getVoicemailTaskRetryIntervalImpl(nativeHandle)
    }

    fun getVoicemailTaskSupportPageLink(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getVoicemailTaskSupportPageLinkImpl(nativeHandle)
    }

    /**
     * Neither this method nor getSipFeatureVideomail reads nativeHandle, so both return the native
     * option value even on an instance built with handle 0.
     */
    fun getSipFeatureProxyUserLocationEnabled(): Long {
        return getkSipFeatureOptionProxyUserLocationEnabledImpl()
    }

    fun getSipFeatureVideomail(): Long {
        return getkSipFeatureOptionVideomailImpl()
    }

    /**
     * Call this before expecting callbacks from the native object; with no handle it does nothing.
     */
    fun registerListener() {
        if (nativeHandle == 0L) {
            return
        }
        // The listener is a shared singleton, so every IDataService instance registers the same
        // native handler.
        val listenerUI = IDataServiceListenerUI.getInstance()
        // Short-circuit order matters: an initialized listener is attached straight away,
        // otherwise init() runs once and the listener is attached only if init() returns a nonzero
        // value. If init fails, no listener is set and no error is reported.
        if (listenerUI.initialized() || listenerUI.init() != 0L) {
            setListenerImpl(nativeHandle, listenerUI.mNativeHandler)
        }
    }

    fun isAllowToManageVipContacts(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isAllowToManageVipContactsImpl(nativeHandle)
    }

    fun isPbxSmsRestrictByIPControl(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isPbxSmsRestrictByIPControlImpl(nativeHandle)
    }

    fun isRestrictByIPControl(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isRestrictByIPControlImpl(nativeHandle)
    }

    fun isSharedLineEnabled(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isSharedLineEnabledImpl(nativeHandle)
    }

    /**
     * Returns false both when there is no native object and when the native load reports failure.
     */
    fun loadCloudPBX(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return loadCloudPBXImpl(nativeHandle)
    }

    fun needConfirmCQOptBeforeLogout(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return needConfirmCQOptBeforeLogoutImpl(nativeHandle)
    }

    fun queryOptOutAllCodeList(): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return reqQueryOptOutAllCodeListImpl(nativeHandle)
    }

    fun getISOCountryCodeBy(proto: CmmSIPCallQueryISOCountryCodeInfoProto): Int {
        if (nativeHandle == 0L) {
            return 0
        }
        // The message is serialized to protobuf bytes, so the native side receives the wire
        // encoding, not the Kotlin object. requestISOCountryCodeBy sends the same bytes to a
        // different native call.
        val data = proto.toByteArray()
        return getISOCountryCodeByImpl(nativeHandle, data)
    }

    /**
     * Returns -1 when unbound. Otherwise it returns whatever Int the native request call produces.
     */
    fun updateCallOutInfo(id: String?, number: String?, isoCode: String?, type: Int, label: String?, flag: Long, verificationCode: String?): Int {
        if (nativeHandle == 0L) {
            return -1
        }
        // The country code is derived from isoCode here rather than supplied by the caller, so it
        // is always computed from the same isoCode that is also sent.
        val countryCode = StringUtils.safeString(
            CountryRegionUtils.toOneCountryCode(isoCode)
        )
        // Every string argument, including the derived countryCode, goes through
        // StringUtils.safeString before crossing into native code. type and flag pass through
        // unchanged, and the argument order must match requestUpdateCallOutInfoImpl exactly.
        return requestUpdateCallOutInfoImpl(
            nativeHandle,
            StringUtils.safeString(id),
            StringUtils.safeString(number),
            StringUtils.safeString(isoCode),
            type,
            StringUtils.safeString(label),
            flag,
            StringUtils.safeString(verificationCode),
            countryCode
        )
    }

    /**
     * With no handle this returns 4 without calling native code. updateReceiveCallsFromCallQueues,
     * updateReceiveCallsFromSLA, updateReceiveCallsFromSLG and updateVoicemailPrioritization use
     * the same fallback.
     */
    fun updateAutoTurnOnLiveTranscript(flag: Boolean): Int {
        if (nativeHandle == 0L) {
            return 4
        }
        return updateAutoTurnOnLiveTranscriptImpl(nativeHandle, flag)
    }

    fun updateReceiveCallsFromCallQueues(enable: Boolean, optOutAllCode: String?): Int {
        if (nativeHandle == 0L) {
            return 4
        }
        // optOutAllCode is normalised with StringUtils.safeString before it is sent; enable passes
        // through as given.
        return updateReceiveCallsFromCallQueuesImpl(
            nativeHandle,
            enable,
            StringUtils.safeString(optOutAllCode)
        )
    }

    /**
     * Pairs with registerListener and detaches the same singleton handler.
     */
    fun unregisterListener() {
        if (nativeHandle == 0L) {
            return
        }
        val listenerUI = IDataServiceListenerUI.getInstance()
        // Unlike registerListener, this never calls init(): if the listener was never initialized,
        // there is nothing to remove and the call is a no-op.
        if (listenerUI.initialized()) {
            removeListenerImpl(nativeHandle, listenerUI.mNativeHandler)
        }
    }

    fun hasFeedbackErrorCode(errorCode: Long): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return hasFeedbackErrorCodeImpl(nativeHandle, errorCode)
    }

    fun addFeedbackErrorCode(errorCode: Long, enable: Boolean): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return addFeedbackErrorCodeImpl(nativeHandle, errorCode, enable)
    }

    fun updateReceiveCallQueueCallReq(config: CmmPBXCallQueueConfigList): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // The whole config list is sent as one protobuf byte array; the SLA and SLG variants below
        // follow the same pattern with their own list types.
        val data = config.toByteArray()
        return updateReceiveCallQueueCallReqImpl(nativeHandle, data)
    }

    fun updateReceiveSLACallReq(config: CmmPBXSLAConfigList): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        val data = config.toByteArray()
        return updateReceiveSLACallReqImpl(nativeHandle, data)
    }

    fun updateReceiveSLGCallReq(config: CmmPBXSLGConfigList): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        val data = config.toByteArray()
        return updateReceiveSLGCallReqImpl(nativeHandle, data)
    }

    fun isMySelfInCQ(cqExtensionId: String?): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        // The id is normalised with StringUtils.safeString, so the native call does not receive
        // the raw nullable argument.
        return isMySelfInCQImpl(nativeHandle, StringUtils.safeString(cqExtensionId))
    }

    /**
     * Both strings are non-null Kotlin parameters and are forwarded without normalisation, unlike
     * most string arguments in this class.
     */
    fun commonAreaLoginCheckReq(extensionNum: String, pinCode: String): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return commonAreaLoginCheckReqImpl(nativeHandle, extensionNum, pinCode)
    }

    fun queryIPAccessControl(flag: Boolean, firstValue: Int, secondValue: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return queryIPAccessControlImpl(nativeHandle, flag, firstValue, secondValue)
    }

    fun requestChangeCQOptWhenLogging(firstFlag: Boolean, secondFlag: Boolean): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return requestChangeCQOptWhenLoggingImpl(nativeHandle, firstFlag, secondFlag)
    }

    fun requestVerificationInfo(number: String?, isoCode: String?): Int {
        if (nativeHandle == 0L) {
            return -1
        }
        // Input is validated before the native call: if StringUtils.isEmpty reports either value
        // empty, the result is the same -1 used for a missing handle, and native code is never
        // reached.
        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(isoCode)) {
            return -1
        }
        return requestVerificationInfoImpl(nativeHandle, number, isoCode)
    }

    fun updateReceiveCallsFromSLA(enable: Boolean): Int {
        if (nativeHandle == 0L) {
            return 4
        }
        return updateReceiveCallsFromSLAImpl(nativeHandle, enable)
    }

    fun nfcLoginHotDeskingReq(macAddress: String): String? {
        if (nativeHandle == 0L) {
            // Returns an empty string, not null, when unbound, whereas the native call itself may
            // still return null.
            return ""
        }
        return nfcLoginHotDeskingReqImpl(nativeHandle, macAddress)
    }

    fun getCallOutInfoList(): List<PBXCallOutInfoProto>? {
        if (nativeHandle == 0L) {
            return null
        }
        // The native side returns protobuf-encoded bytes that are decoded here. The same fetch,
        // check, parse and log steps are repeated in getCallQueueConfigs, getSLAConfigs,
        // getSLGConfigs and getVoicemailDropList.
        val data = getCallOutInfoImpl(nativeHandle)
        // A null or zero-length array skips parsing and yields null. A non-empty array that
        // decodes to a message with no entries yields an empty list, so null and empty list mean
        // different things to callers.
        if (data != null && data.size != 0) {
            try {
                // parseFrom throws InvalidProtocolBufferException on malformed bytes. That
                // exception is caught below, logged, and turned into a null result.
                val protoList = PBXCallOutInfoProtoList.parseFrom(data)
                if (protoList != null) {
                    return protoList.callOutInfoList
                }
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("IDataService", e, "[getCallOutInfoList] exception")
            }
        }
        return null
    }

    fun isPBXFeatureOptions2(optionCode: Long): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return isPBXFeatureOptions2Impl(nativeHandle, optionCode)
    }

    fun requestISOCountryCodeBy(proto: CmmSIPCallQueryISOCountryCodeInfoProto): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        val data = proto.toByteArray()
        return requestISOCountryCodeByImpl(nativeHandle, data)
    }

    fun queryOptConfigsInfo(flag: Boolean, firstValue: Int, secondValue: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return queryOptConfigsInfoImpl(nativeHandle, flag, firstValue, secondValue)
    }

    fun requestDeleteCallOutInfo(id: String?): Int {
        if (nativeHandle == 0L) {
            return -1
        }
        // As with requestVerificationInfo, an id that StringUtils.isEmpty reports empty returns -1
        // before any native call.
        if (StringUtils.isEmpty(id)) {
            return -1
        }
        return requestDeleteCallOutInfoImpl(nativeHandle, id)
    }

    fun updateReceiveCallsFromSLG(enable: Boolean): Int {
        if (nativeHandle == 0L) {
            return 4
        }
        return updateReceiveCallsFromSLGImpl(nativeHandle, enable)
    }

    fun getCallOutPolicyPricyLink(): String? {
        if (nativeHandle == 0L) {
            // Falls back to an empty string when unbound, as getCallOutPolicyTermsLink and
            // getPBXFeatureOptions2 also do, while most other string getters fall back to null.
            return ""
        }
        return getCallOutPolicyPricyLinkImpl(nativeHandle)
    }

    fun setPBXAccessOptions(options: Long): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return setPBXAccessOptionsImpl(nativeHandle, options)
    }

    fun queryUserPbxInfo(flag: Boolean, firstValue: Int, secondValue: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return queryUserPbxInfoImpl(nativeHandle, flag, firstValue, secondValue)
    }

    fun updateVoicemailPrioritization(flag: Boolean): Int {
        if (nativeHandle == 0L) {
            return 4
        }
        return updateVoicemailPrioritizationImpl(nativeHandle, flag)
    }

    fun getCallOutPolicyTermsLink(): String? {
        if (nativeHandle == 0L) {
            return ""
        }
        return getCallOutPolicyTermsLinkImpl(nativeHandle)
    }

    fun queryUserProfile(flag: Boolean, firstValue: Int, secondValue: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return queryUserProfileImpl(nativeHandle, flag, firstValue, secondValue)
    }

    fun getCallQueueConfigs(): List<CmmPBXCallQueueConfig>? {
        if (nativeHandle == 0L) {
            return null
        }
        // The bytes decode as CmmPBXCallQueueConfigList, and only its callQueueConfigsList is
        // returned. On any failure the result is null, the same as with no handle.
        val data = getCallQueueConfigImpl(nativeHandle)
        if (data != null && data.size != 0) {
            try {
                val protoList = CmmPBXCallQueueConfigList.parseFrom(data)
                if (protoList != null) {
                    return protoList.callQueueConfigsList
                }
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("IDataService", e, "[getCallQueueConfig] exception")
            }
        }
        return null
    }

    fun queryVoicemailDropList(flag: Boolean, firstValue: Int, secondValue: Int): Boolean {
        if (nativeHandle == 0L) {
            return false
        }
        return queryVoicemailDropListImpl(nativeHandle, flag, firstValue, secondValue)
    }

    fun getCallQueueOptOutCode(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getCallQueueOptOutCodeImpl(nativeHandle)
    }

    fun getCloudPBX(): CloudPBX? {
        if (nativeHandle == 0L) {
            return null
        }
        // The native call returns a second handle for a child object; 0 means there is none.
        val pbxHandle = getCloudPBXImpl(nativeHandle)
        return if (pbxHandle == 0L) {
            null
        } else {
            // A new CloudPBX wrapper is created on every call around the returned handle, so two
            // calls give distinct Kotlin objects for the same native handle.
            CloudPBX(pbxHandle)
        }
    }

    fun getCloudPBXInfo(): PhoneProtos.CloudPBX? {
        if (nativeHandle == 0L) {
            return null
        }
        val data = getCloudPBXInfoImpl(nativeHandle)
        // Only a non-null zero-length array returns null here. A null array is not caught by this
        // check and goes on to parseFrom.
        if (data != null && data.size == 0) {
            return null
        }
        // This catch covers any Exception from parseFrom, not just InvalidProtocolBufferException
        // as in the list getters. Every parse failure is logged and then reported as null.
        try {
            return PhoneProtos.CloudPBX.parseFrom(data)
        } catch (e: Exception) {
            Logger2.e("ISIPCallConfigration", e, "getCloudPBXInfo")
            return null
        }
    }

    fun getConfiguration(): ISIPCallConfigration? {
        if (nativeHandle == 0L) {
            return null
        }
        // The returned handle is wrapped in a new ISIPCallConfigration without comparing it to 0,
        // unlike getCloudPBX.
        val configHandle = getConfigurationImpl(nativeHandle)
        return ISIPCallConfigration(configHandle)
    }

    fun getDefaultTranscriptLang(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getDefaultTranscriptLangImpl(nativeHandle)
    }

    fun getDeletionRecoveryRetentionPeriod(): Long {
        if (nativeHandle == 0L) {
            return 0L
        }
        return getDeletionRecoveryRetentionPeriodImpl(nativeHandle)
    }

    fun getExtensionId(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getExtensionIdImpl(nativeHandle)
    }

    fun getExtensionType(): Long {
        if (nativeHandle == 0L) {
            // Falls back to -1L rather than 0L when there is no native object.
            return -1L
        }
        return getExtensionTypeImpl(nativeHandle)
    }

    fun getIndiaKYCStatus(): CmmPBXKYCStatusProto? {
        if (nativeHandle == 0L) {
            return null
        }
        // Same decode path as the list getters, but the result is the whole CmmPBXKYCStatusProto
        // message rather than a repeated field taken from it.
        val data = getIndiaKYCStatusImpl(nativeHandle)
        if (data != null && data.size != 0) {
            try {
                return CmmPBXKYCStatusProto.parseFrom(data)
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("IDataService", e, "[getIndiaKYCStatus] exception")
            }
        }
        return null
    }

    fun getLanguagesForVoicemail(): List<String>? {
        if (nativeHandle == 0L) {
            return null
        }
        return getLanguagesForVoicemailImpl(nativeHandle)
    }

    /**
     * Returns the raw handle, which is 0 when this instance is unbound, so callers can check
     * whether any of the native-backed methods will do work.
     */
    fun getNativeHandle(): Long {
        return nativeHandle
    }

    fun getPBXAccessOptions(): Long {
        if (nativeHandle == 0L) {
            return 0L
        }
        return getPBXAccessOptionsImpl(nativeHandle)
    }

    fun getPBXCountry(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getPBXCountryImpl(nativeHandle)
    }

    fun getPBXFeatureOptions2(): String? {
        if (nativeHandle == 0L) {
            return ""
        }
        return getPBXFeatureOptions2Impl(nativeHandle)
    }

    fun getPbxAccountId(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getPbxAccountIdImpl(nativeHandle)
    }

    fun getPbxUserId(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getPbxUserIdImpl(nativeHandle)
    }

    fun getSIPUserStatus(): Int {
        if (nativeHandle == 0L) {
            return 0
        }
        return getSIPUserStatusImpl(nativeHandle)
    }

    fun getSLAConfigs(): List<CmmPBXSLAConfig>? {
        if (nativeHandle == 0L) {
            return null
        }
        // Decoded as CmmPBXSLAConfigList, of which only slaConfigsList is returned; null covers no
        // handle, no data and malformed data alike.
        val data = getSLAConfigImpl(nativeHandle)
        if (data != null && data.size != 0) {
            try {
                val protoList = CmmPBXSLAConfigList.parseFrom(data)
                if (protoList != null) {
                    return protoList.slaConfigsList
                }
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("IDataService", e, "[getSLAConfig] exception")
            }
        }
        return null
    }

    fun getSLGConfigs(): List<CmmPBXSLGConfig>? {
        if (nativeHandle == 0L) {
            return null
        }
        // Decoded as CmmPBXSLGConfigList, of which only slgConfigsList is returned; failures are
        // logged and reported as null.
        val data = getSLGConfigImpl(nativeHandle)
        if (data != null && data.size != 0) {
            try {
                val protoList = CmmPBXSLGConfigList.parseFrom(data)
                if (protoList != null) {
                    return protoList.slgConfigsList
                }
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("ISIPCallConfigration", e, "[getSLGConfig] exception")
            }
        }
        return null
    }

    fun getSiteId(): String? {
        if (nativeHandle == 0L) {
            return null
        }
        return getSiteIdImpl(nativeHandle)
    }

    fun getVoicemailDropList(): List<CmmSIPCallVoicemailDropItem>? {
        if (nativeHandle == 0L) {
            return null
        }
        // Decoded as CmmSIPCallVoicemailDropItemList, of which only voicemailDropItemsList is
        // returned; failures are logged and reported as null.
        val data = getVoicemailDropListImpl(nativeHandle)
        if (data != null && data.size != 0) {
            try {
                val protoList = CmmSIPCallVoicemailDropItemList.parseFrom(data)
                if (protoList != null) {
                    return protoList.voicemailDropItemsList
                }
            } catch (e: InvalidProtocolBufferException) {
                Logger2.e("ISIPCallConfigration", e, "[getVoicemailDropList] exception")
            }
        }
        return null
    }

    /**
     * Every external function that takes nativeHandle is called only from a wrapper that has
     * already returned early on 0, so none of them receives a zero handle from this class.
     */
    private external fun addFeedbackErrorCodeImpl(nativeHandle: Long, errorCode: Long, enable: Boolean): Boolean
    private external fun commonAreaLoginCheckReqImpl(nativeHandle: Long, extensionNum: String?, pinCode: String?): Boolean
    /**
     * This and the other ByteArray-returning functions carry protobuf-encoded messages that their
     * wrappers parse into the matching PhoneProtos type.
     */
    private external fun getCallOutInfoImpl(nativeHandle: Long): ByteArray?
    private external fun getCallOutPolicyPricyLinkImpl(nativeHandle: Long): String?
    private external fun getCallOutPolicyTermsLinkImpl(nativeHandle: Long): String?
    private external fun getCallQueueConfigImpl(nativeHandle: Long): ByteArray?
    private external fun getCallQueueOptOutCodeImpl(nativeHandle: Long): String?
    private external fun getCloudPBXImpl(nativeHandle: Long): Long
    /**
     * The only byte-array result parsed under a catch of every Exception rather than just
     * InvalidProtocolBufferException.
     */
    private external fun getCloudPBXInfoImpl(nativeHandle: Long): ByteArray?
    private external fun getConfigurationImpl(nativeHandle: Long): Long
    private external fun getDefaultTranscriptLangImpl(nativeHandle: Long): String?
    private external fun getDeletionRecoveryRetentionPeriodImpl(nativeHandle: Long): Long
    private external fun getExtensionIdImpl(nativeHandle: Long): String?
    private external fun getExtensionTypeImpl(nativeHandle: Long): Long
    /**
     * Takes the serialized CmmSIPCallQueryISOCountryCodeInfoProto and returns an Int directly.
     * requestISOCountryCodeByImpl takes the same bytes but returns Boolean.
     */
    private external fun getISOCountryCodeByImpl(nativeHandle: Long, data: ByteArray): Int
    private external fun getIndiaKYCStatusImpl(nativeHandle: Long): ByteArray?
    private external fun getLanguagesForVoicemailImpl(nativeHandle: Long): List<String>?
    private external fun getPBXAccessOptionsImpl(nativeHandle: Long): Long
    private external fun getPBXCountryImpl(nativeHandle: Long): String?
    private external fun getPBXFeatureOptions2Impl(nativeHandle: Long): String?
    private external fun getPbxAccountIdImpl(nativeHandle: Long): String?
    private external fun getPbxUserIdImpl(nativeHandle: Long): String?
    private external fun getSIPUserStatusImpl(nativeHandle: Long): Int
    private external fun getSLAConfigImpl(nativeHandle: Long): ByteArray?
    private external fun getSLGConfigImpl(nativeHandle: Long): ByteArray?
    private external fun getSiteIdImpl(nativeHandle: Long): String?
    private external fun getVoicemailDropListImpl(nativeHandle: Long): ByteArray?
    private external fun getVoicemailEncryptSupportPageLinkImpl(nativeHandle: Long): String?
    private external fun getVoicemailIntentMaximumImpl(nativeHandle: Long): Int
    private external fun getVoicemailShareMaximumImpl(nativeHandle: Long): Int
    private external fun getVoicemailTaskRetryIntervalImpl(nativeHandle: Long): Long
    private external fun getVoicemailTaskSupportPageLinkImpl(nativeHandle: Long): String?
    private external fun getkSipFeatureOptionProxyUserLocationEnabledImpl(): Long
    /**
     * These two feature-option getters take no handle, which is why their wrappers skip the zero
     * check.
     */
    private external fun getkSipFeatureOptionVideomailImpl(): Long
    private external fun hasFeedbackErrorCodeImpl(nativeHandle: Long, errorCode: Long): Boolean
    private external fun isAllowToManageVipContactsImpl(nativeHandle: Long): Boolean
    private external fun isMySelfInCQImpl(nativeHandle: Long, cqExtensionId: String?): Boolean
    private external fun isPBXFeatureOptions2Impl(nativeHandle: Long, optionCode: Long): Boolean
    private external fun isPbxSmsRestrictByIPControlImpl(nativeHandle: Long): Boolean
    private external fun isRestrictByIPControlImpl(nativeHandle: Long): Boolean
    private external fun isSharedLineEnabledImpl(nativeHandle: Long): Boolean
    private external fun loadCloudPBXImpl(nativeHandle: Long): Boolean
    private external fun needConfirmCQOptBeforeLogoutImpl(nativeHandle: Long): Boolean
    /**
     * Its wrapper passes a non-null String, although the parameter here is declared nullable.
     */
    private external fun nfcLoginHotDeskingReqImpl(nativeHandle: Long, macAddress: String?): String?
    private external fun queryIPAccessControlImpl(nativeHandle: Long, flag: Boolean, firstValue: Int, secondValue: Int): Boolean
    private external fun queryOptConfigsInfoImpl(nativeHandle: Long, flag: Boolean, firstValue: Int, secondValue: Int): Boolean
    private external fun queryUserPbxInfoImpl(nativeHandle: Long, flag: Boolean, firstValue: Int, secondValue: Int): Boolean
    private external fun queryUserProfileImpl(nativeHandle: Long, flag: Boolean, firstValue: Int, secondValue: Int): Boolean
    private external fun queryVoicemailDropListImpl(nativeHandle: Long, flag: Boolean, firstValue: Int, secondValue: Int): Boolean
    /**
     * Takes the listener singleton's mNativeHandler and must be given the same value that
     * setListenerImpl was given, so the native side can match the listener to remove.
     */
    private external fun removeListenerImpl(nativeHandle: Long, listenerNativeHandler: Long)
    private external fun reqQueryOptOutAllCodeListImpl(nativeHandle: Long): Boolean
    private external fun requestChangeCQOptWhenLoggingImpl(nativeHandle: Long, firstFlag: Boolean, secondFlag: Boolean): Boolean
    private external fun requestDeleteCallOutInfoImpl(nativeHandle: Long, id: String?): Int
    private external fun requestISOCountryCodeByImpl(nativeHandle: Long, data: ByteArray): Boolean
    /**
     * Nine parameters in a fixed order; countryCode is last and is the value derived from isoCode
     * in updateCallOutInfo.
     */
    private external fun requestUpdateCallOutInfoImpl(nativeHandle: Long, id: String?, number: String?, isoCode: String?, type: Int, label: String?, flag: Long, verificationCode: String?, countryCode: String?): Int
    private external fun requestVerificationInfoImpl(nativeHandle: Long, number: String?, isoCode: String?): Int
    /**
     * Called only from registerListener, after the listener singleton reports it is initialized or
     * its init() returns nonzero.
     */
    private external fun setListenerImpl(nativeHandle: Long, listenerNativeHandler: Long)
    private external fun setPBXAccessOptionsImpl(nativeHandle: Long, options: Long): Boolean
    private external fun updateAutoTurnOnLiveTranscriptImpl(nativeHandle: Long, flag: Boolean): Int
    /**
     * Receives the bytes of a whole CmmPBXCallQueueConfigList; the SLA and SLG request functions
     * take their own list messages in the same way.
     */
    private external fun updateReceiveCallQueueCallReqImpl(nativeHandle: Long, data: ByteArray?): Boolean
    private external fun updateReceiveCallsFromCallQueuesImpl(nativeHandle: Long, enable: Boolean, optOutAllCode: String?): Int
    private external fun updateReceiveCallsFromSLAImpl(nativeHandle: Long, flag: Boolean): Int
    private external fun updateReceiveCallsFromSLGImpl(nativeHandle: Long, flag: Boolean): Int
    private external fun updateReceiveSLACallReqImpl(nativeHandle: Long, data: ByteArray?): Boolean
    private external fun updateReceiveSLGCallReqImpl(nativeHandle: Long, data: ByteArray?): Boolean
    private external fun updateVoicemailPrioritizationImpl(nativeHandle: Long, flag: Boolean): Int

    companion object {
        private val TAG: String = "IDataService"
    }
}
