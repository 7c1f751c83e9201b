/*
 * Two levels with fixed raw codes: ofRaw maps 0 to INFO, 1 to SEVERE, and anything else to null.
 */
package com.ixnorex.platform_communication

/**
 * Named after the java.util.logging levels that PlatformService.log passes.
 */
enum class LogLevel(val raw: Int) {
  INFO(0),
  SEVERE(1);

  companion object {
    fun ofRaw(raw: Int): LogLevel? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
