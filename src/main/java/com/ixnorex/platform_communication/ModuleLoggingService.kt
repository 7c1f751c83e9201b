/*
 * Sends one LogEntry to Dart on the ModuleLoggingService.log channel through sendToDart, as a
 * one-element list. The callback reports success, Dart's error or a missing handler, and the
 * optional suffix extends the channel name.
 */
package com.ixnorex.platform_communication

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Native-to-Dart half of logging: sends a LogEntry to the Dart logger.
 */
class ModuleLoggingService(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by ModuleLoggingService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }
  }
  fun log(entryArg: LogEntry, callback: (Result<Unit>) -> Unit) {
    sendToDart(binaryMessenger, codec, "ModuleLoggingService.log", messageChannelSuffix, listOf(entryArg), callback)
  }
}
