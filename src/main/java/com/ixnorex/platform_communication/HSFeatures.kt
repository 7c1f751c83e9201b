/*
 * Assigns integer codes 0 to 3 to four features, and ofRaw returns null for any number outside
 * that range.
 */
package com.ixnorex.platform_communication

enum class HSFeatures(val raw: Int) {
  CARE_TAB(0),
  DEVELOPER_MENU(1),
  INTERACTIVE_JOURNALING(2),
  PLAYERS(3);

  companion object {
    fun ofRaw(raw: Int): HSFeatures? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
