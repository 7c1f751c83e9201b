/*
 * Event categories with fixed integer raw values. ofRaw returns null for any number outside 0 to
 * 4.
 */
package com.ixnorex.platform_communication

enum class TrackingEventType(val raw: Int) {
    IMPRESSION(0),
    OTHER(1),
    SCREEN_VIEW(2),
    SNOWPLOW(3),
    USER_CONTENT(4);

    companion object {
        fun ofRaw(raw: Int): TrackingEventType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
