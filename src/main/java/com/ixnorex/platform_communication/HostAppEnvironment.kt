/*
 * An enum with no constants, so ofRaw always returns null.
 */
package com.ixnorex.platform_communication

/**
 * Carried by the codec only; no API in this app sends a value of it.
 */
enum class HostAppEnvironment(val raw: Int) {
  ;

  companion object {
    fun ofRaw(raw: Int): HostAppEnvironment? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
