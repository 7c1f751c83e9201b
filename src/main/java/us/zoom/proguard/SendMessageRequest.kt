package us.zoom.proguard

import androidx.fragment.app.FragmentActivity

/** A message to send: where it goes, the screen that sends it, and its attachments. */
data class SendMessageRequest(
    val context: FragmentActivity,
    val sessionId: String?,
    val messageId: String?,
    val messageType: Int,
    val sessionDataPath: String,
    val maxImageFileSize: Int,
    val isSupportVideoClip: Boolean,
    val files: List<SelectedFileItem> = emptyList(),
    val images: List<SelectedFileItem> = emptyList(),
    val videos: List<SelectedFileItem> = emptyList(),
    val stickers: List<String> = emptyList(),
)
