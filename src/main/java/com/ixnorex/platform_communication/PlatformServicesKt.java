/*
 * Builds replies for Flutter message channels. A success wraps its value in a one-element list,
 * and a failure becomes a three-element list of code, message and details.
 */
package com.ixnorex.platform_communication;

import android.util.Log;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PlatformServicesKt {
   static final FlutterError createConnectionError(String channelName) {
      return new FlutterError("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
   }

   static final List wrapError(Throwable exception) {
      if (exception instanceof FlutterError) {
         FlutterError error = (FlutterError) exception;
         return CollectionsKt.listOf(new Object[]{error.getCode(), exception.getMessage(), error.getDetails()});
      } else {
         // Other exceptions use the class's simple name as code, toString() as message, and the
         // cause plus stack trace as details.
         return CollectionsKt.listOf(new String[]{exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)});
      }
   }

   static final List wrapResult(Object value) {
      return CollectionsKt.listOf(new Object[]{value});
   }
}
