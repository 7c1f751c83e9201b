/*
 * One private instance, reached only through getInstance, extends the share UI listener and passes
 * each overridden callback on to every registered listener.
 */
package us.zoom.proguard

import com.belrozo.videobox.conference.jni.share.SimpleZoomShareUIListener

/** Takes the meeting engine's share UI callbacks and hands each to every registered listener. */
class ShareUIListenerRegistry private constructor() : SimpleZoomShareUIListener() {
    private val listeners = mutableListOf<SimpleZoomShareUIListener>()

    fun addListener(listener: SimpleZoomShareUIListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SimpleZoomShareUIListener) {
        listeners.remove(listener)
    }

    override fun OnStartReceivingShareContent(type: Int, id: Long) {
        // Loops over a copy, so a listener may register or unregister during the call.
        listeners.toList().forEach { it.OnStartReceivingShareContent(type, id) }
    }

    companion object {
        private val instance = ShareUIListenerRegistry()

        @JvmStatic
        fun getInstance(): ShareUIListenerRegistry = instance
    }
}
