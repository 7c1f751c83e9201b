/*
 * Exposes six native operations to Dart, each over its own Flutter BasicMessageChannel. The
 * `setUp` method builds one channel per operation and installs a handler that reads the arguments,
 * calls the matching service method and sends one reply. That reply goes out only when the service
 * invokes its callback, so an implementation that never calls back leaves the Dart call waiting. A
 * failed result is sent through `wrapError` and a success through `wrapResult`. Passing a null
 * service removes the handlers instead of installing them.
 */
package com.ixnorex.platform_communication

import com.ixnorex.platform_communication.PlatformServicesKt.wrapError
import com.ixnorex.platform_communication.PlatformServicesKt.wrapResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface PlatformGingerService {
  /**
   * Reports whether the device is protected by a pin code, pattern or password.
   */
  fun isDevicePincodeEnabled(callback: (Result<Boolean>) -> Unit)
  /**
   * Clears the preferences stored on the native side.
   */
  fun clearOldPreferences(callback: (Result<Boolean>) -> Unit)
  /**
   * Save Flutter's current accessibility language.
   */
  fun setAccessibilityLanguage(language: String, callback: (Result<Unit>) -> Unit)
  /**
   * Informs the native side of the logged in user's id.
   */
  fun didChangeUserId(userId: String, callback: (Result<Unit>) -> Unit)
  /**
   * Answers with a nullable string, so a success may carry null through to Dart via wrapResult.
   */
  fun getPendingDeepLink(callback: (Result<String?>) -> Unit)
  /**
   * Flutter signals to native side to start processing queued up method calls that are made from native -> flutter.
   */
  fun readyToProcessQueuedMethodCalls(callback: (Result<Unit>) -> Unit)

  /**
   * Holds the shared codec and the channel setup; every channel built in setUp uses this one
   * codec, created on first use.
   */
  companion object {
    /** The codec used by PlatformGingerService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }

    /**
     * Sets up an instance of `PlatformGingerService` to handle messages through the `binaryMessenger`.
     */
    @Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantSuppression")
    fun setUp(binaryMessenger: BinaryMessenger, service: PlatformGingerService?, messageChannelSuffix: String) {
      // Channel names end in the method name plus this part: a suffix "main" appends ".main", so
      // the name ends in "isDevicePincodeEnabled.main", while an empty suffix appends nothing.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each run block keeps one channel's local variable scoped, so the six blocks reuse the same
      // shape without name clashes.
      run {
        val isDevicePincodeEnabledChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.isDevicePincodeEnabled$separatedMessageChannelSuffix", codec)
        // With a service present the handler is replaced; without one the else branch clears
        // whatever handler was set under this channel name.
        if (service != null) {
          isDevicePincodeEnabledChannel.setMessageHandler { message, reply ->
            service.isDevicePincodeEnabled() { result: Result<Boolean> ->
              val error = result.exceptionOrNull()
              // A failed Result is reported as an error reply; otherwise its value is sent.
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(wrapResult(data))
              }
            }
          }
        } else {
          // Setting a null handler unregisters this channel name, so a later Dart call on it finds
          // no native handler.
          isDevicePincodeEnabledChannel.setMessageHandler(null)
        }
      }
      run {
        val clearOldPreferencesChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.clearOldPreferences$separatedMessageChannelSuffix", codec)
        if (service != null) {
          clearOldPreferencesChannel.setMessageHandler { message, reply ->
            service.clearOldPreferences() { result: Result<Boolean> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(wrapResult(data))
              }
            }
          }
        } else {
          clearOldPreferencesChannel.setMessageHandler(null)
        }
      }
      run {
        val setAccessibilityLanguageChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.setAccessibilityLanguage$separatedMessageChannelSuffix", codec)
        if (service != null) {
          setAccessibilityLanguageChannel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Arguments arrive as a positional list; the language is element 0, and the casts
            // throw if the message is not a list whose first item is a String.
            val languageArg = args[0] as String
            service.setAccessibilityLanguage(languageArg) { result: Result<Unit> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                // Unit methods have no value to return, so success is sent as wrapResult(null).
                reply.reply(wrapResult(null))
              }
            }
          }
        } else {
          setAccessibilityLanguageChannel.setMessageHandler(null)
        }
      }
      run {
        val didChangeUserIdChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.didChangeUserId$separatedMessageChannelSuffix", codec)
        if (service != null) {
          didChangeUserIdChannel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Same positional decoding as setAccessibilityLanguage: the user id is element 0 and
            // must be a String.
            val userIdArg = args[0] as String
            service.didChangeUserId(userIdArg) { result: Result<Unit> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                reply.reply(wrapResult(null))
              }
            }
          }
        } else {
          didChangeUserIdChannel.setMessageHandler(null)
        }
      }
      run {
        // Takes no arguments, so the incoming message is ignored and only the service's callback
        // decides the reply.
        val getPendingDeepLinkChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.getPendingDeepLink$separatedMessageChannelSuffix", codec)
        if (service != null) {
          getPendingDeepLinkChannel.setMessageHandler { message, reply ->
            service.getPendingDeepLink() { result: Result<String?> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                val data = result.getOrNull()
                // A null deep link from the service is passed on as a null result rather than as
                // an error.
                reply.reply(wrapResult(data))
              }
            }
          }
        } else {
          getPendingDeepLinkChannel.setMessageHandler(null)
        }
      }
      run {
        // Like the other no-argument channels, this handler replies only once the service invokes
        // its callback.
        val readyToProcessQueuedMethodCallsChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformGingerService.readyToProcessQueuedMethodCalls$separatedMessageChannelSuffix", codec)
        if (service != null) {
          readyToProcessQueuedMethodCallsChannel.setMessageHandler { message, reply ->
            service.readyToProcessQueuedMethodCalls() { result: Result<Unit> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                reply.reply(wrapResult(null))
              }
            }
          }
        } else {
          // Cleared together with the other five, so a null service unregisters every channel this
          // method sets up.
          readyToProcessQueuedMethodCallsChannel.setMessageHandler(null)
        }
      }
    }
  }
}
