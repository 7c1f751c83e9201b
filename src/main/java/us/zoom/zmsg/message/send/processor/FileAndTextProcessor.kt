/*
 * Prepares a message's attachments off the UI thread and then passes the processed request down an
 * interceptor chain. intercept makes sure handleFilesAndImages starts on the main thread. That
 * method checks the context of the emitter's request. It then copies files and videos, and
 * compresses or copies images, into the session folder on the IO dispatcher within 8000 ms. For
 * message type 6, copied videos also get upload info from buildFileInfo, which can rename the file
 * and make a thumbnail. The processed lists return to the main thread, where proceed stores and
 * emits the request, reports the result and hands an attachment-free copy to the next interceptor.
 */
package us.zoom.zmsg.message.send.processor

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.lifecycleScope
import com.belrozo.cmmlib.AppUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import us.zoom.libtools.ZmBaseApplication
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.proguard.Logger2 as AppLog
import us.zoom.proguard.BuzzScheduler
import us.zoom.proguard.FileStorageUtils
import us.zoom.proguard.ImageFileUtils
import us.zoom.proguard.ImageUriCompressor
import us.zoom.proguard.LocalFileCopier
import us.zoom.proguard.MessageSendEmitter
import us.zoom.proguard.SelectedFileItem
import us.zoom.proguard.SendMessageInterceptor
import us.zoom.proguard.SendMessageRequest
import us.zoom.proguard.SendMessageResult
import us.zoom.proguard.StringUtils as StringCheckUtils
import us.zoom.proguard.UploadFileInfo
import us.zoom.proguard.VideoThumbnailUtils

/**
 * Process files and text messages.
 *
 * The processor tries to copy files to the session folder, and compress images if needed.
 */
open class FileAndTextProcessor(protected val emitter: MessageSendEmitter) : SendMessageInterceptor {

    companion object {
        /**
         * Used for the timeout log; the copy and compression failures log under a different tag.
         */
        private const val TAG = "FileAndTextProcessor"
    }

    /**
     * Renames the file to [newFileName]; when that name is already taken, a "(n)" counter is appended.
     */
    private fun renameFileIfExists(filePath: String, newFileName: String?): String {
        val temp = File(filePath)
        // The original path comes back unchanged when the new name is empty, the source is not an
        // existing regular file, or the name already matches.
        if (!StringCheckUtils.isEmptyOrNull(newFileName) && temp.exists() && temp.isFile &&
            !StringCheckUtils.isSameString(newFileName, temp.name)
        ) {
            val parentPath = temp.parentFile
            var newFileFullPathDest = File(parentPath, newFileName!!)
            if (newFileFullPathDest.exists()) {
                val parent = newFileFullPathDest.parentFile
                var s = newFileFullPathDest.name
                // Splits at the last dot so the counter goes before the extension; a name with no
                // dot gets the counter at its end, so notes becomes notes(2).
                val index = s.lastIndexOf(".")
                var fileName = s
                var extension = ""
                if (index >= 0) {
                    fileName = s.substring(0, index)
                    extension = s.substring(index)
                }
                // Counting starts at 2 and climbs to the first free name: with clip.mp4 and
                // clip(2).mp4 both present, the target becomes clip(3).mp4.
                var i = 2
                while (true) {
                    s = String.format("%s(%d)%s", fileName, i, extension)
                    newFileFullPathDest = File(parent, s)
                    if (!newFileFullPathDest.exists()) {
                        break
                    }
                    i += 1
                }

            }
            temp.renameTo(newFileFullPathDest)
            return newFileFullPathDest.absolutePath
        }
        return filePath
    }

    /**
     * Returns a new list in which content URIs are copied into destFolderPath under a nonexistent
     * name built from the provider's display name and extension, and other paths are kept as
     * given. Items with an empty path, no content info or a failed copy are dropped, so the result
     * can be shorter than the input.
     */
    private fun copyFilesFromUris(
        context: Context,
        destFolderPath: String,
        data: List<SelectedFileItem>,
    ): MutableList<SelectedFileItem> {
        val fileInfoList = ArrayList<SelectedFileItem>()
        for (fileInfo in data) {
            val fileUri = fileInfo.path
            if (StringCheckUtils.isEmptyOrNull(fileUri)) continue
            if (fileUri!!.startsWith("content://")) {
                val contentUri = Uri.parse(fileUri)
                val mediaInfo = ZmMimeTypeUtils.getContentFileInfo(context, contentUri)
                if (mediaInfo != null) {
                    val destFileFullPath =
                        FileStorageUtils.generateNonexistentFile(context, destFolderPath, mediaInfo.displayName, mediaInfo.ext)
                    if (LocalFileCopier.copyFileFromUri(context, contentUri, destFileFullPath)) {
                        // The copy keeps the width, height, name and size of the source; only the
                        // path now points at the local copy.
                        fileInfoList.add(SelectedFileItem(destFileFullPath, fileInfo.width, fileInfo.height, fileInfo.fileName, fileInfo.fileSize))
                    } else {
                        AppLog.e(
                            "MMChatInputFragment",
                            "[copyFileFromUri] file copyFileFromUri failed!"
                        )
                    }
                }
            } else {
                fileInfoList.add(fileInfo)
            }
        }
        return fileInfoList
    }

    /**
     * Returns a new list of local files under path, each built from the source's path, width and
     * height only. A source is dropped when its path is empty or its copy or compression fails.
     * Content URIs are sorted by the provider's MIME type and local paths by the type read from
     * the file, and imageSize goes to both compressors.
     */
    private fun compressImagesFromUris(
        context: Context,
        path: String,
        data: List<SelectedFileItem>,
        imageSize: Int,
    ): MutableList<SelectedFileItem> {
        val fileList = ArrayList<SelectedFileItem>()
        for (fileInfo in data) {
            val filePath = fileInfo.path
            if (StringCheckUtils.isEmptyOrNull(filePath)) continue
            val processedInfo = if (filePath!!.startsWith("content://")) {
                val contentUri = Uri.parse(filePath)
                val mimeType = FileStorageUtils.getMimeType(context, contentUri)
                // Videos found among the images are copied unchanged; a failed copy drops the item
                // without a log.
                if (!StringCheckUtils.isEmptyOrNull(mimeType) && mimeType!!.startsWith("video/")) {
                    // video/xx
                    val destPath = FileStorageUtils.generateFilePath(context, contentUri, path)
                    if (FileStorageUtils.copyFileFromUri(context, contentUri, destPath)) {
                        SelectedFileItem(destPath, fileInfo.width, fileInfo.height)
                    } else {
                        null
                    }
                } else if (StringCheckUtils.isEmptyOrNull(mimeType) || "image/gif" != mimeType) {
                    val destPath = ImageUriCompressor.compressImageFromUri(context, contentUri, "pic", path, imageSize)
                    if (destPath != null) {
                        // Added here while the branch yields null, so the check at the end of the
                        // loop does not add it a second time.
                        fileList.add(SelectedFileItem(destPath, fileInfo.width, fileInfo.height))
                        null
                    } else {
                        AppLog.e(
                            "MMChatInputFragment",
                            "[copyAndCompressImagsFromUri] compressImageFromUri failed!"
                        )
                        null
                    }
                } else {
                    // GIFs are copied byte for byte to a temp file with a gif extension, so they
                    // stay uncompressed.
                    val destFullPath = AppUtil.createTempFile("pic", path, "gif")
                    if (FileStorageUtils.copyFileFromUri(context, contentUri, destFullPath)) {
                        SelectedFileItem(destFullPath, fileInfo.width, fileInfo.height)
                    } else {
                        AppLog.e(
                            "MMChatInputFragment",
                            "[copyAndCompressImagsFromUri] gif copyFileFromUri failed!"
                        )
                        null
                    }
                }
            } else {
                val mimeType = ImageFileUtils.getImageMimeType(filePath)
                // Any local path containing giphy passes through as the original item, with no
                // copy, before its MIME type is considered.
                if (filePath.contains("giphy")) {
                    fileList.add(fileInfo)
                    null
                } else if ("image/gif" == mimeType) {
                    val destFullPath = AppUtil.createTempFile("pic", path, "gif")
                    if (LocalFileCopier.copyFile(filePath, destFullPath)) {
                        SelectedFileItem(destFullPath, fileInfo.width, fileInfo.height)
                    } else {
                        AppLog.e("MMChatInputFragment", "[copyAndCompressImagsFromUri] copyFile failed!")
                        null
                    }
                } else {
                    // PNG keeps its extension and every other type is written as jpg, so
                    // image/webp or an unknown type gives a .jpg target.
                    val ext = if ("image/png" == mimeType) "png" else "jpg"
                    val destFullPath = AppUtil.createTempFile("pic", path, ext)
                    if (ImageFileUtils.compressImage(filePath, destFullPath, imageSize)) {
                        SelectedFileItem(destFullPath, fileInfo.width, fileInfo.height)
                    } else {
                        AppLog.e("MMChatInputFragment", "preprocessImages, compressImage failed!")
                        null
                    }
                }
            }

            if (processedInfo != null) {
                fileList.add(processedInfo)
            }
        }
        return fileList
    }

    /**
     * Process files and images(IO tasks).
     */
    private fun handleFilesAndImages(chain: SendMessageInterceptor.Chain, supportVideoClip: Boolean): SendMessageResult {
        // Everything comes from emitter.request, not from the chain, so the request must already
        // be set on the emitter.
        val request = emitter.request
        val files = request.files
        val videos = request.videos
        val images = request.images
        val context = request.context
        val destFolderPath = request.sessionDataPath
        val compressSizeLimit = request.maxImageFileSize

        // Posting through the main looper makes the next processor and the timeout result run on
        // the UI thread.
        val mainHandler = Handler(Looper.getMainLooper())
        val contextBuzz = chain.buzz

        // A finishing or destroyed context ends the send at once with code 14 through
        // chain.onError, and no background work starts.
        if (context.isFinishing || context.isDestroyed) {
            val exception = RuntimeException("FileAndTextProcessor handles with files and images failed(context's lifecycle has been ended up).")
            chain.onError(14, exception)
            return SendMessageResult(request.sessionId, resultCode = 14, messageId = request.messageId)
        }
        // The Deferred is never awaited. The work is bound to the context's lifecycle and is
        // cancelled with it; the copies and compression run on the IO dispatcher, not the UI thread.
        context.lifecycleScope.async(Dispatchers.IO) {
            // 8s timeout
            val result = withTimeoutOrNull(8000) {
                // Copy the selected files(needn't to compress) to the session folder.
                val destFiles = copyFilesFromUris(context, destFolderPath, files)

                // Each copied video also gets upload info from buildFileInfo, which can rename the
                // file on disk and make a thumbnail; a null from it is stored as it is.
                val destVideos = if (request.messageType == 6) {
                    copyFilesFromUris(context, destFolderPath, videos)
                        .map {
                            it.fileInfo = buildFileInfo(request.sessionId, it.path, it.fileName, it.fileSize, supportVideoClip)
                            it
                        }
                        .toMutableList()
                } else copyFilesFromUris(context, destFolderPath, videos)
                val destImages = compressImagesFromUris(
                    context,
                    destFolderPath,
                    images,
                    compressSizeLimit
                )

                // Built in the IO coroutine but run later on the main thread, with the processed
                // lists in place of the originals.
                val runnable = Runnable {
                    val attachmentsRequest = request.copy(
                        files = destFiles,
                        images = destImages,
                        videos = destVideos,
                    )
                    (contextBuzz.scheduler ?: BuzzScheduler.DEFAULT).remove(contextBuzz)
                    // Invoke the next processor
                    proceed(chain, attachmentsRequest)
                }
                Message.obtain(mainHandler, runnable).apply {
                    // An asynchronous message is not held back by synchronization barriers in the
                    // main queue.
                    isAsynchronous = true
                }.let { mainHandler.sendMessage(it) }
            }
            // A block that completes yields the Boolean from sendMessage, so null here means only
            // that the 8000 ms limit ran out.
            if (result == null) {
                AppLog.e(TAG, "[handleFilesAndImages]timeout, and canceled.")
                // Reported on the main thread, as the processed request is.
                mainHandler.post { chain.onResult(false) }
            }
        }

        // Returns code 2 before any copying finishes; the outcome arrives later through
        // chain.onResult or chain.onError.
        return SendMessageResult(request.sessionId, resultCode = 2, messageId = request.messageId)
    }

    /**
     * Returns null for an empty sessionId or fullFilePath, a size of 2147483647 bytes or more, a
     * missing app context, an empty fileName, or a file that is not a regular file.
     */
    private fun buildFileInfo(
        sessionId: String?,
        fullFilePath: String?,
        fileName: String?,
        fileSize: Long,
        supportVideoClip: Boolean,
    ): UploadFileInfo? {
        // Sizes from Int.MAX_VALUE upward are rejected, so an accepted size always fits in an Int.
        if (StringCheckUtils.isEmptyOrNull(sessionId) || StringCheckUtils.isEmptyOrNull(fullFilePath) ||
            fileSize >= Int.MAX_VALUE.toLong()
        ) return null
        val context = ZmBaseApplication.getAppContext() ?: return null

        val file = File(fullFilePath!!)
        if (StringCheckUtils.isEmptyOrNull(fileName) || !file.exists() || !file.isFile) return null
        // The file takes fileName when that differs from its current name, and every later step
        // uses the resulting path.
        val finalPath = renameFileIfExists(fullFilePath, fileName)

        var thumbWidth = 0
        var thumbHeight = 0
        var thumbUrl = ""

        // A thumbnail is attempted only with video clip support on, a video MIME type and a file
        // of at most 31457280 bytes; otherwise the thumbnail path stays empty and its size is 0 by
        // 0.
        if (supportVideoClip) {
            val mimeTypeInfo = ZmMimeTypeUtils.getMimeTypeInfo(finalPath)
            if (mimeTypeInfo != null && !StringCheckUtils.isEmptyOrNull(mimeTypeInfo.mimeType)) {
                val mediaType = mimeTypeInfo.mimeType
                if (mediaType.startsWith("video/") && File(finalPath).length() <= 31457280L) {
                    thumbUrl = FileStorageUtils.createTempFile(context, "preview", null, "jpg")
                    if (
                        VideoThumbnailUtils.createVideoThumbnail(
                            finalPath,
                            thumbUrl,
                            420,
                            320,
                            80
                        )
                    ) {
                        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight
                        // and loads no pixels.
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        options.inSampleSize = 1
                        BitmapFactory.decodeFile(thumbUrl, options)
                        thumbWidth = options.outWidth
                        thumbHeight = options.outHeight
                    }
                }
            }
        }

        // When the thumbnail call fails, thumbUrl still holds the temp file path while the width
        // and height stay 0.
        return UploadFileInfo(
            finalPath,
            fileName ?: file.name,
            fileSize,
            thumbUrl,
            thumbWidth,
            thumbHeight,
            true,
        )
    }

    /**
     * Ensures handleFilesAndImages starts on the main thread. Called there, it returns that
     * method's result, either 14 or 2. Called from any other thread, it posts the call to the main
     * looper and returns code 2 at once, so that caller never sees code 14.
     */
    override fun intercept(chain: SendMessageInterceptor.Chain): SendMessageResult {
        val request = emitter.request

        val mainHandler = Handler(Looper.getMainLooper())

        return if (Looper.getMainLooper() == Looper.myLooper()) {
            handleFilesAndImages(chain, request.isSupportVideoClip)
        } else {
            val runnable = Runnable {
                handleFilesAndImages(
                    chain,
                    request.isSupportVideoClip
                )
            }
            mainHandler.sendMessage(Message.obtain(mainHandler, runnable))
            SendMessageResult(request.sessionId, resultCode = 2, messageId = request.messageId)
        }
    }

    /**
     * Runs from the main-thread runnable with the processed request. The emitter is updated and
     * emitted first, and its success goes to chain.onResult. The next interceptor then gets a copy
     * with files, images, videos and stickers emptied, so it sees the other fields but no
     * attachments.
     */
    override fun proceed(chain: SendMessageInterceptor.Chain, newRequest: SendMessageRequest): SendMessageResult {
        emitter.updateRequest(newRequest)
        val success = emitter.emit(chain.buzz)
        val attachmentFreeRequest = newRequest.copy(
            files = mutableListOf(),
            images = mutableListOf(),
            videos = mutableListOf(),
            stickers = mutableListOf(),
        )
        chain.onResult(success)
        return chain.proceed(attachmentFreeRequest)
    }
}
