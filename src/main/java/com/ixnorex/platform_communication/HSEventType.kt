/*
 * Assigns fixed integer codes to three event kinds, and ofRaw gives null when no code matches.
 */
package com.ixnorex.platform_communication

enum class HSEventType(val raw: Int) {
  SCREENVIEW(0),
  CONTENT(1),
  OTHER(2);

  companion object {
    fun ofRaw(raw: Int): HSEventType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
