/*
 * Wraps a native live-transcription controller handle. It forwards transcription requests for a
 * call and registers the shared ILiveTranscriptionCallListenerUI singleton as the native listener,
 * starting it first if needed. A handle of 0 makes both methods no-ops.
 */
package com.belrozo.videobox.sip.server

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ILiveTranscriptionCallController(val nativeHandler: Long)
{
    private external fun handleLiveTranscriptionImpl(handle: Long, callId: String, flags: Int): Boolean
    private external fun setListenerImpl(handle: Long, nativeHandle: Long)

    fun handleLiveTranscription(callId: String, flags: Int): Boolean {
        // Only the handle is checked. Unlike handOffCall, an empty callId is still sent to native
        // code.
        if (nativeHandler == 0L) {
            return false
        }
        return handleLiveTranscriptionImpl(nativeHandler, callId, flags)
    }

    fun setListener() {
        if (nativeHandler == 0L) {
            return
        }
        val listenerUI: ILiveTranscriptionCallListenerUI = ILiveTranscriptionCallListenerUI.instance
        // init() is tried only when the listener is not yet initialized. A 0 result leaves the
        // controller with no listener registered.
        if (!listenerUI.initialized() && listenerUI.init() == 0L) {
            return
        }
        setListenerImpl(nativeHandler, listenerUI.mNativeHandler)
    }
};
