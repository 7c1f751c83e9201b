package us.zoom.proguard

/** A video clip ready to upload: its file, its name and size, and its preview picture (empty path if none). */
data class UploadFileInfo(
    val path: String,
    val name: String,
    val size: Long,
    val thumbPath: String,
    val thumbWidth: Int,
    val thumbHeight: Int,
    val isVideo: Boolean,
)
