package us.zoom.proguard

/** A file that the user picked to send: a path or a content:// URI, with what the picker knew of it. */
data class SelectedFileItem(
    val path: String?,
    val width: Int,
    val height: Int,
    val fileName: String? = null,
    val fileSize: Long = 0,
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode, copy and toString.
     */
    var fileInfo: UploadFileInfo? = null
}
