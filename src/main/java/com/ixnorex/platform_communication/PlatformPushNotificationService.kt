/*
 * Lets Dart ask native code for three push answers. setUp makes one channel per method, named from
 * the package prefix, the interface name, the method and an optional suffix, and forwards each
 * incoming message to the service. The service's answer goes back through wrapResult, or through
 * wrapError when its Result failed, so Dart gets one reply per call.
 */
package com.ixnorex.platform_communication

import com.ixnorex.platform_communication.PlatformServicesKt.wrapError
import com.ixnorex.platform_communication.PlatformServicesKt.wrapResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Push permission and token, asked for by Dart. Each method takes no arguments and answers through its callback.
 */
interface PlatformPushNotificationService {
  fun getPushToken(callback: (Result<String?>) -> Unit)
  fun isPushEnabled(callback: (Result<Boolean>) -> Unit)
  fun registerForPush(callback: (Result<Boolean>) -> Unit)

  companion object {
    /** The codec used by PlatformPushNotificationService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }

    /**
     * Sets up an instance of `PlatformPushNotificationService` to handle messages through the `binaryMessenger`;
     * a null service clears the handlers.
     */
    fun setUp(binaryMessenger: BinaryMessenger, service: PlatformPushNotificationService?, messageChannelSuffix: String) {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // A single table of method names and calls keeps the three channels alike. The incoming
      // message is ignored, since none of the methods takes arguments.
      val calls: Map<String, (PlatformPushNotificationService, (Result<Any?>) -> Unit) -> Unit> = mapOf(
        "getPushToken" to { api, callback -> api.getPushToken(callback) },
        "isPushEnabled" to { api, callback -> api.isPushEnabled(callback) },
        "registerForPush" to { api, callback -> api.registerForPush(callback) },
      )
      for ((method, call) in calls) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformPushNotificationService.$method$separatedMessageChannelSuffix", codec)
        // A null service sets a null handler, which unregisters the channel.
        channel.setMessageHandler(if (service == null) null else BasicMessageChannel.MessageHandler { _, reply ->
          call(service) { result: Result<Any?> ->
            val error = result.exceptionOrNull()
            // exceptionOrNull separates failure from success, so a successful null token still
            // goes through wrapResult.
            reply.reply(if (error != null) wrapError(error) else wrapResult(result.getOrNull()))
          }
        })
      }
    }
  }
}
