package com.ixnorex.platform_communication

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Dart-to-native metadata API. This app's Dart side calls no method of it, so setUp has no channel to register.
 */
interface PlatformMetadataService {
  companion object {
    /** The codec used by PlatformMetadataService. */
    val codec: MessageCodec<Any?> by lazy { HeadspacePlatformServicesPigeonCodec }

    fun setUp(binaryMessenger: BinaryMessenger, service: PlatformMetadataService?, messageChannelSuffix: String) {
    }
  }
}
