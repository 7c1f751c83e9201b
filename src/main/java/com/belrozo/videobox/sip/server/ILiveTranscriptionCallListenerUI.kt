/*
 * Singleton that receives live-transcription callbacks from native code as protobuf-encoded byte
 * arrays. There are two kinds: a whole result for a call, and single sentences tagged with a merge
 * id and index. Each entry point hands off to a private Impl. The Impl parses the bytes into the
 * matching PhoneProtos message and passes it to every registered ILiveTranscriptionCallListener.
 * Bytes that fail to parse are logged and no listener hears of that event. Native setup and
 * teardown go through nativeInit and nativeUninit. mNativeHandler is the handle that controllers
 * pass down when they register this listener, and teardown resets it to 0.
 */
package com.belrozo.videobox.sip.server

import androidx.compose.runtime.internal.StabilityInferred
import com.belrozo.videobox.ptapp.PhoneProtos.CmmLiveTranscriptionSentenceProto
import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallLiveTranscriptionResultProto
import java.io.IOException
import us.zoom.proguard.IListener
import us.zoom.proguard.Logger

@StabilityInferred(parameters = 0)
class ILiveTranscriptionCallListenerUI : ListenerHandle()
{
    // Called from native code.
    protected fun OnLiveTranscriptionResult(callId: String, buffer: ByteArray) {
        // Catches everything, including listener failures and the cast below. Errors go to the
        // default uncaught-exception handler so they never return into the native caller.
        try {
            OnLiveTranscriptionResultImpl(callId, buffer)
        } catch (e: Throwable) {
            val handle = Thread.getDefaultUncaughtExceptionHandler()
            handle?.uncaughtException(Thread.currentThread(), e)
        }
    }

    // Called from native code.
    protected fun OnReceivedLiveTranscriptionSentence(
        callId: String,
        mergeID: Int,
        mergeIndex: Int,
        buffer: ByteArray
    ) {
        try {
            // mergeID and mergeIndex pass straight through to listeners unchanged. This class
            // never reads them.
            OnReceivedLiveTranscriptionSentenceImpl(callId, mergeID, mergeIndex, buffer)
        } catch (e: Throwable) {
            val handle = Thread.getDefaultUncaughtExceptionHandler()
            handle?.uncaughtException(Thread.currentThread(), e)
        }
    }

    private external fun nativeInitImpl(): Long
    private external fun nativeUninitImpl(nativeHandle: Long)

    override fun nativeInit(): Long {
        return nativeInitImpl()
    }

    override fun nativeUninit() {
        if (!initialized()) {
            return
        }
        nativeUninitImpl(mNativeHandler)
        // Cleared after release so controllers cannot register a stale handle.
        mNativeHandler = 0
    }

    private fun OnReceivedLiveTranscriptionSentenceImpl(
        callId: String,
        mergeID: Int,
        mergeIndex: Int,
        buffer: ByteArray
    ) {
        Logger.log(
            TAG,
            "OnReceivedLiveTranscriptionSentenceImpl begin, %s", callId
        )
        var sentenceProto: CmmLiveTranscriptionSentenceProto? = null
        try {
            // Protobuf's InvalidProtocolBufferException extends IOException, so malformed bytes
            // land in this catch and sentenceProto stays null.
            sentenceProto = CmmLiveTranscriptionSentenceProto.parseFrom(buffer)
        } catch (e: IOException) {
            Logger.logError(
                TAG, e,
                "OnReceivedLiveTranscriptionSentenceImpl parse data failed!"
            )
        }
        // A failed parse ends the callback here. Listeners never get a null sentence, although the
        // interface parameter allows one.
        if (sentenceProto == null) {
            return
        }
        for (l in mListenerList.all) {
            // Every registered listener must implement ILiveTranscriptionCallListener. Any other
            // type throws, and listeners later in the list are not called.
            val listener: ILiveTranscriptionCallListener = l as ILiveTranscriptionCallListener
            listener.onLiveTranscriptionSentence(callId, mergeID, mergeIndex, sentenceProto)
        }
        Logger.log(TAG, "OnReceivedLiveTranscriptionSentenceImpl end")
    }

    private fun OnLiveTranscriptionResultImpl(callId: String, buffer: ByteArray) {
        Logger.log(TAG, "OnLiveTranscriptionResultImpl begin, %s", callId)
        var resultProto: CmmSIPCallLiveTranscriptionResultProto? = null
        try {
            // A buffer with no bytes parses to a default message rather than failing, so listeners
            // still get called.
            resultProto = CmmSIPCallLiveTranscriptionResultProto.parseFrom(buffer)
        } catch (e: IOException) {
            Logger.logError(TAG, e, "OnLiveTranscriptionResultImpl parse data failed!")
        }
        if (resultProto == null) {
            return
        }
        for (l in mListenerList.all) {
            val listener: ILiveTranscriptionCallListener = l as ILiveTranscriptionCallListener
            listener.onLiveTranscriptionResult(callId, resultProto)
        }
        Logger.log(TAG, "OnLiveTranscriptionResultImpl end")
    }

    /**
     * Both callbacks take nullable protos, but the dispatcher here passes only successfully
     * parsed, non-null messages.
     */
    interface ILiveTranscriptionCallListener : IListener {
        fun onLiveTranscriptionSentence(
            callId: String,
            mergeID: Int,
            mergeIndex: Int,
            sentence: CmmLiveTranscriptionSentenceProto?
        )

        fun onLiveTranscriptionResult(callId: String, result: CmmSIPCallLiveTranscriptionResultProto?)
    }

    @StabilityInferred(parameters = 0)
    open class LiveTranscriptionCallListenerAdapter : ILiveTranscriptionCallListener {
        override fun onLiveTranscriptionSentence(
            callId: String,
            mergeID: Int,
            mergeIndex: Int,
            sentence: CmmLiveTranscriptionSentenceProto?
        ) {
        }

        override fun onLiveTranscriptionResult(callId: String, result: CmmSIPCallLiveTranscriptionResultProto?) {
        }
    }

    companion object {
        const val TAG = "ILiveTranscriptionCallListenerUI"

        @JvmStatic
        val instance: ILiveTranscriptionCallListenerUI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ILiveTranscriptionCallListenerUI()
        }
    }
};
