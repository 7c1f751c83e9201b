/*
 * An open base whose share callbacks are empty, so subclasses override only the ones they need.
 */
package com.belrozo.videobox.conference.jni.share

/** The meeting engine's share UI callbacks, each doing nothing until overridden. */
open class SimpleZoomShareUIListener {
    open fun OnStartReceivingShareContent(type: Int, id: Long) {}
}
