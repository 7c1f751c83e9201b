package us.zoom.proguard

import com.belrozo.videobox.ptapp.ZMsgProtos

/**
 * A saved message draft of a chat (threadId empty) or of a thread.
 */
data class DraftInfo(
    val sessionId: String,
    val threadId: String?,
    val threadSvr: Long,
    val lastEditingTime: Long,
    val createdTime: Long,
    val text: String?,
    val offset: ZMsgProtos.FontStyle?,
    val firstCnt: Int,
    val secondCnt: Int
) {
    /** Drafts are listed by their last edit, newest first. */
    fun sortKey(): Long = lastEditingTime
}
