/*
 * Sends two native events to Dart, a branch event's params and a push device token. Each is sent
 * as a one-element argument list on its own channel through sendToDart. The optional suffix is
 * appended to each channel name, and each callback gets success, Dart's error or the connection
 * error.
 */
package com.ixnorex.platform_communication

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Native-to-Dart half: each call sends its arguments to the Dart handler of that channel.
 */
class ModuleGingerService(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by ModuleGingerService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }
  }
  fun receivedBranchEvent(paramsArg: String, callback: (Result<Unit>) -> Unit) {
    sendToDart(binaryMessenger, codec, "ModuleGingerService.receivedBranchEvent", messageChannelSuffix, listOf(paramsArg), callback)
  }
  fun receivedPushDeviceToken(tokenArg: String, callback: (Result<Unit>) -> Unit) {
    sendToDart(binaryMessenger, codec, "ModuleGingerService.receivedPushDeviceToken", messageChannelSuffix, listOf(tokenArg), callback)
  }
}
