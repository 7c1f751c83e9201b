/*
 * Wraps a native controller handle so a call can be handed off to another number and domain, and
 * links that controller to the shared handoff listener. A controller built with a handle of 0 does
 * nothing: handOffCall returns false and setListener returns without calling native code.
 * setListener starts the listener singleton's native side only when needed, then passes its handle
 * down.
 */
package com.belrozo.videobox.sip.server

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import us.zoom.proguard.StringUtils

@StabilityInferred(parameters = 0)
class IHandoffCallController(val nativeHandler: Long)
{
   private external fun handOffCallImpl(handle: Long, callId: String, targetNumber: String, targetDomain: String, flags: Int): Boolean
   private external fun setListenerImpl(handle: Long, nativeHandle: Long)

   fun handOffCall(
        callId: String?, targetNumber: String?,
        targetDomain: String?, flags: Int
    ): Boolean {
        // Only callId and targetNumber are checked for emptiness. targetDomain is not checked and
        // goes through safeString like the other two.
        if (nativeHandler == 0L
            || TextUtils.isEmpty(callId)
            || TextUtils.isEmpty(targetNumber)
        ) {
            return false
        }
        return handOffCallImpl(
            nativeHandler, StringUtils.safeString(callId), StringUtils.safeString(targetNumber),
            StringUtils.safeString(targetDomain), flags
        )
    }

    fun setListener() {
        if (nativeHandler == 0L) {
            return
        }
        val listener: IHandoffCallListenerUI = IHandoffCallListenerUI.instance
        // The && short-circuits, so init() runs only when the listener is not yet initialized. A 0
        // from init() means no native listener exists, and registration is skipped.
        if (!listener.initialized() && listener.init() == 0L) {
            return
        }
        setListenerImpl(nativeHandler, listener.mNativeHandler)
    }
};
