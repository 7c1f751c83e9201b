package com.ixnorex.platform_communication

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Dart-to-native logging API. This app's Dart side calls no method of it, so setUp has no channel to register.
 */
interface PlatformLoggingService {
  companion object {
    /** The codec used by PlatformLoggingService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }

    fun setUp(binaryMessenger: BinaryMessenger, service: PlatformLoggingService?, messageChannelSuffix: String) {
    }
  }
}
