/*
 * Attribute keys, each with a fixed integer raw value. ofRaw returns null for unknown numbers such
 * as 6.
 */
package com.ixnorex.platform_communication

enum class TrackingAttributeKey(val raw: Int) {
    ACTIVITY_STATUS(0),
    CONTENT_TYPE(1),
    CONTENT_NAME(2),
    CTA_LABEL(3),
    SCREEN_NAME(4),
    MODULE_NAME(5);

    companion object {
        fun ofRaw(raw: Int): TrackingAttributeKey? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
