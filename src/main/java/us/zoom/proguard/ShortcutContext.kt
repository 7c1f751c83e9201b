/*
 * Every constructor value is fixed. Only isAnnouncement stays mutable; it is false until set, and
 * ShortcutAvailability.check reads it.
 */
package us.zoom.proguard

import com.belrozo.videobox.model.ZmBuddyMetaInfo

/**
 * Where a compose-box shortcut would be used: its type, the chat and the thread.
 */
class ShortcutContext(
    val type: Int,
    val sessionId: String,
    val hasThread: Boolean,
    val isE2eChat: Boolean,
    val buddyInfo: ZmBuddyMetaInfo?
) {
    var isAnnouncement: Boolean = false
}
