/*
 * Answers AVAILABLE or UNAVAILABLE as an Int. Only the chat's end-to-end and announcement flags
 * and the messenger's file-transfer setting decide it; navContext does not.
 */
package us.zoom.proguard

/**
 * Whether a compose-box shortcut can be used where its context says.
 */
object ShortcutAvailability {
    const val UNAVAILABLE = 0
    const val AVAILABLE = 1

    /** A recorded video goes out as a file: not into end-to-end or announcement chats, nor where file transfer is off. */
    @JvmStatic
    fun check(context: ShortcutContext, inst: Messenger, navContext: NavContext): Int {
        return if (context.isE2eChat || context.isAnnouncement || inst.isFileTransferDisabled) UNAVAILABLE else AVAILABLE
    }
}
