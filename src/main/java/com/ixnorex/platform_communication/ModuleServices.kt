/*
 * Holds the one send path that the native-to-Dart services share. It builds the channel name from
 * the package prefix, the method and an optional suffix, sends the arguments, and turns Dart's
 * reply into a Result for the callback.
 */
package com.ixnorex.platform_communication

import com.ixnorex.platform_communication.PlatformServicesKt.createConnectionError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Sends one native-to-Dart call. A reply list of three is Dart's error, any other list a success, and no list at all
 * (no Dart handler) the connection error.
 */
internal fun sendToDart(binaryMessenger: BinaryMessenger, codec: MessageCodec<Any?>, method: String, messageChannelSuffix: String, args: List<Any?>, callback: (Result<Unit>) -> Unit) {
  // An empty suffix adds nothing, while a suffix of "a" turns ModuleLoggingService.log into
  // ModuleLoggingService.log.a.
  val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
  val channelName = "dev.flutter.pigeon.hs_platform_services.$method$separatedMessageChannelSuffix"
  val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
  channel.send(args) {
    if (it is List<*>) {
      if (it.size > 1) {
        // An error reply carries its code, message and details at positions 0, 1 and 2.
        callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2])))
      } else {
        callback(Result.success(Unit))
      }
    } else {
      callback(Result.failure(createConnectionError(channelName)))
    }
  }
}
