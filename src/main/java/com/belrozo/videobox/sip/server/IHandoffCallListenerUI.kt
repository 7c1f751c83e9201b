/*
 * Singleton that native code calls with the outcome of a call handoff. It passes the result to
 * every registered IHandoffCallListener and then clears the handoff state in CmmSIPCallManager.
 * nativeInit and nativeUninit create and release the native half. Controllers read that half's
 * mNativeHandler to register it.
 */
package com.belrozo.videobox.sip.server

import androidx.compose.runtime.internal.StabilityInferred
import us.zoom.proguard.IListener
import us.zoom.proguard.Logger

@StabilityInferred(parameters = 0)
class IHandoffCallListenerUI : ListenerHandle()
{
    // Called from native code.
    fun OnHandOffCallResult(callId: String, errorCode: Int, type: Int) {
        // Any throwable is caught here and sent to the default uncaught-exception handler instead
        // of returning into the native caller. If no handler is set, the error is dropped
        // silently.
        try {
            OnHandOffCallResultImpl(callId, errorCode, type)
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
        // Resetting to 0 keeps controllers from later passing a released handle to
        // setListenerImpl.
        mNativeHandler = 0
    }

    private fun OnHandOffCallResultImpl(callID: String, result: Int, type: Int) {
        Logger.log(TAG, "OnHandOffCallResultImpl begin , %s, %d, %d", callID, result, type)
        for (l in mListenerList.all) {
            // The cast assumes every registered listener implements IHandoffCallListener. Any
            // other type throws ClassCastException, which OnHandOffCallResult catches. In that
            // case the remaining listeners and the state reset below are skipped.
            val listener: IHandoffCallListener = l as IHandoffCallListener
            listener.onHandOffCallResult(callID, result, type)
        }
        // This runs after all listeners have been told, whatever the result code. Listeners can
        // still read the handoff state during their callback.
        CmmSIPCallManager.getInstance().updateHandoffState(null, null)
        Logger.log(TAG, "OnHandOffCallResultImpl end")
    }

    interface IHandoffCallListener : IListener {
        fun onHandOffCallResult(callID: String, result: Int, type: Int)
    }

    /**
     * Empty implementation, so subclasses override only the callback they care about.
     */
    open class HandoffCallListenerAdapter : IHandoffCallListener
    {
        override fun onHandOffCallResult(callID: String, result: Int, type: Int) {
        }
    }

    companion object {
        const val TAG = "IHandoffCallListenerUI"

        @JvmStatic
        val instance: IHandoffCallListenerUI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IHandoffCallListenerUI()
        }
    }
};
