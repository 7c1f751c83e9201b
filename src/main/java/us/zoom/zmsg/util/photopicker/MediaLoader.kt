/*
 * Loads images, and optionally videos and GIFs, from the external MediaStore files table and
 * groups them into albums by bucket id. start runs the work on an IO coroutine, and loadPhotos
 * hands it to queryPhotoBuckets. queryPhotoBuckets builds a selection whose placeholders line up
 * with buildMimeTypes, walks the cursor, and fills one PhotoBucket per bucket id plus a leading
 * bucket that holds every item. The list, or the text of anything thrown, goes to a ResultCallback
 * on the main dispatcher.
 */
package us.zoom.zmsg.util.photopicker

import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.zoom.libtools.ZmBaseApplication
import us.zoom.proguard.Logger2
import us.zoom.proguard.PathUtils
import us.zoom.proguard.PhotoBucket
import us.zoom.proguard.PhotoItem
import us.zoom.videomeetings.R

object MediaLoader {
    private const val TAG = "MediaLoader"
    /**
     * Queries the generic files table of the "external" volume, so images and videos come back in
     * one cursor and are told apart only by the selection.
     */
    private val FILES_URI: Uri = MediaStore.Files.getContentUri("external")
    private const val MEDIA_SELECTION = "media_type=1 OR media_type=3"
    /**
     * Every column read in the cursor loop must be listed here, because getColumnIndexOrThrow
     * throws for a column missing from the projection.
     */
    private val PROJECTION: Array<String> = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Files.FileColumns.SIZE
    )
    const val DEFAULT_FLAGS = 0

    /**
     * Called from a finally block, so a failure while closing is logged rather than thrown and
     * cannot replace an exception already propagating.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (re: Exception) {
            Logger2.error(TAG, re.toString())
        }
    }

    /**
     * Returns selection arguments in placeholder order: the three fixed image types, then the
     * video LIKE pattern, then GIF, so the two optional entries must stay in this order. In
     * "video/%", the "%" is a LIKE wildcard that matches any video subtype.
     */
    private fun buildMimeTypes(isShowGif: Boolean, isShowVideo: Boolean): Array<String> {
        val mimeTypes = ArrayList<String>()
        mimeTypes.add("image/jpeg")
        mimeTypes.add("image/png")
        mimeTypes.add("image/jpg")
        if (isShowVideo) {
            mimeTypes.add("video/%")
        }
        if (isShowGif) {
            mimeTypes.add("image/gif")
        }
        return mimeTypes.toTypedArray()
    }

    /**
     * Returns an empty list when there is no application context and null when the resolver gives
     * no cursor; cursor or column exceptions propagate to start.
     */
    private fun queryPhotoBuckets(isShowGif: Boolean, isShowVideo: Boolean): List<PhotoBucket>? {
        if (ZmBaseApplication.getAppContext() == null) {
            return ArrayList()
        }
        // With isShowGif true and isShowVideo false, the text ends "(mime_type=? or mime_type=? or
        // mime_type=? or mime_type=?)", giving four placeholders for jpeg, png, jpg and gif.
        val selection = StringBuilder("($MEDIA_SELECTION) AND (mime_type=? or mime_type=? or mime_type=? ")
        selection.append(if (isShowVideo) "or mime_type like ? " else "")
        selection.append(if (isShowGif) "or mime_type=?" else "").append(')')
        val cancellationSignal = CancellationSignal()
        Logger2.info(TAG, "photo query start")
        // Rows arrive newest-added first, so each bucket receives its items in that order.
        val cursor = ContentResolverCompat.query(
            ZmBaseApplication.getAppContext()!!.contentResolver,
            FILES_URI,
            PROJECTION,
            selection.toString(),
            buildMimeTypes(isShowGif, isShowVideo),
            MediaStore.Files.FileColumns.DATE_ADDED + " DESC",
            cancellationSignal
        ) ?: return null
        Logger2.info(TAG, "photo query end")
        // bucketMap finds a bucket by id, while buckets keeps them in first-seen order until the
        // sort.
        val buckets = ArrayList<PhotoBucket>()
        val bucketMap = HashMap<String, PhotoBucket>()
        // add all images
        val allImage = PhotoBucket(ZmBaseApplication.getAppContext()?.getString(R.string.zm_picker_all_image) ?: "All Images")
        Logger2.info(TAG, "photo process start")
        try {
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
            val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (cursor.moveToNext()) {
                val id = cursor.getInt(idColumn)
                val bucketId = cursor.getString(bucketIdColumn)
                val path = cursor.getString(dataColumn)
                val size = cursor.getLong(sizeColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val mime = cursor.getString(mimeColumn)
                val duration = cursor.getLong(durationColumn)
                // 跳过大小为空或没有路径的文件
                if (size < 1 || path.isNullOrEmpty()) {
                    continue
                }
                val item = PhotoItem(id, bucketId, path, size, dateModified, mime, duration)
                // The first item seen for a bucket id creates the bucket and names it after that
                // item's parent directory; later items with the same id join it whatever their own
                // directory.
                var record: PhotoBucket? = bucketMap[bucketId]
                if (record == null) {
                    record = PhotoBucket()
                    record.setBucketId(item.bucketId)
                    record.setName(PathUtils.getFileName(PathUtils.getParentPath(path)))
                    bucketMap[item.bucketId] = record
                    buckets.add(record)
                }
                record.addPhoto(item)
                // Every kept item is added both to its own bucket and to the all-items bucket.
                allImage.addPhoto(item)
            }
        } finally {
            closeQuietly(cursor)
        }

        // sort buckets in descending order
        buckets.sortWith { o1: PhotoBucket, o2: PhotoBucket ->
            o2.getSortOrder().compareTo(o1.getSortOrder())
        }
        // The all-items bucket is inserted after sorting, so it stays first whatever its sort
        // order.
        buckets.add(0, allImage)
        Logger2.info(TAG, "photo process end")
        return buckets
    }

    private fun loadPhotos(isShowGif: Boolean, isShowVideo: Boolean): List<PhotoBucket>? {
        return queryPhotoBuckets(isShowGif, isShowVideo)
    }

    /**
     * 从本地获取图片数据
     * 这里放在 IO 线程里
     */
    @JvmStatic
    fun start(resultCallback: ResultCallback, isShowGif: Boolean, isShowVideo: Boolean) {
        // Create a background context of work
        val backgroundScope = CoroutineScope(Dispatchers.IO)

        // Each call launches on a new IO-dispatched scope, and the callback is the only way the
        // result leaves the coroutine.
        backgroundScope.launch {
            val data = try {
                loadPhotos(isShowGif, isShowVideo)
            } catch (t: Throwable) {
                Logger2.error(TAG, t.toString())
                // Only a failed load is caught here, and onError is switched to Main like onResult.
                withContext(Dispatchers.Main) {
                    resultCallback.onError(t.toString())
                }
                return@launch
            }
            // A null result (no cursor from the resolver) is passed on as null.
            withContext(Dispatchers.Main) {
                resultCallback.onResult(data)
            }
        }
    }


    /**
     * Implementations get both methods on the main dispatcher; onResult may receive null, and
     * onError receives the Throwable's toString text.
     */
    interface ResultCallback {
        /**
         * 本地媒体数据加载成功
         */
        fun onResult(data: List<PhotoBucket>?)

        /**
         * 本地媒体数据加载失败
         */
        fun onError(error: String?)
    }
}
