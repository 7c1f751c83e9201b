/*
 * Maps two content states to fixed integers, and ofRaw returns null for any unmatched number.
 */
package com.ixnorex.platform_communication

enum class ContentConsumptionStatus(val raw: Int) {
  STARTED(0),
  COMPLETED(1);

  companion object {
    fun ofRaw(raw: Int): ContentConsumptionStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
