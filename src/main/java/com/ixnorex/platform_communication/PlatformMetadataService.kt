/*
 * setUp takes a messenger, a service and a suffix like the other APIs, but registers nothing, so a
 * null service clears nothing either.
 */
package com.ixnorex.platform_communication

import io.flutter.plugin.common.BinaryMessenger

/**
 * Dart-to-native metadata API. This app's Dart side calls no method of it, so setUp has no channel to register.
 */
interface PlatformMetadataService {
  companion object {
    fun setUp(binaryMessenger: BinaryMessenger, service: PlatformMetadataService?, messageChannelSuffix: String) {
    }
  }
}
