/*
 * Holds two nullable label texts and tells every registered listener when either one actually
 * changes. Each setter stores the new value before notifying, so a listener that reads the
 * property back gets the new text. Listeners are kept in the order they were added, without
 * duplicates.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.proxy

import us.zoom.proguard.ShareInfoLabelListener

class ShareInfoLabelProxy {

    var waitingInfoContent: String? = null
        set(value) {
            // The comparison uses equals, so assigning equal text or null again fires no callback.
            // For example, setting "abc" twice notifies only once.
            if (field != value) {
                field = value
                notifyAllListeners { it.onWaitingInfoChanged(value) }
            }
        }

    var shareUserInfoContent: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyAllListeners { it.onShareUserInfoChanged(value) }
            }
        }

    private val listeners = mutableListOf<ShareInfoLabelListener>()

    private fun notifyAllListeners(block: (ShareInfoLabelListener) -> Unit) {
        // Listeners are called synchronously on the setter's thread, in the order they were added.
        listeners.forEach {
            block(it)
        }
    }

    fun addListener(listener: ShareInfoLabelListener) {
        // Ignoring a repeat registration keeps each listener to one callback per change.
        if (listeners.contains(listener)) {
            return
        }

        listeners.add(listener)
    }

    fun removeListener(listener: ShareInfoLabelListener) {
        // Removing a listener that was never added does nothing.
        if (!listeners.contains(listener)) {
            return
        }

        listeners.remove(listener)
    }

}
