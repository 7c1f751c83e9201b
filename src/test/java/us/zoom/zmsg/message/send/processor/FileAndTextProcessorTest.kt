/*
 * Runs DefaultFileAndTextProcessor inside a MessageSendChain as the chat screen does, using picked
 * files in a temporary folder and a provider that serves them under content URIs. send builds a
 * chain of two processors sharing one emitter and starts it. It then idles the main looper until
 * both processors have emitted, an error arrives, or 10 s pass, after which tests check the
 * emitted requests, the result code and the callbacks. Content URIs are read through streams
 * registered on the shadow resolver, which record whether the read ran on the main thread.
 */
package us.zoom.zmsg.message.send.processor

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.VideoBoxApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import us.zoom.proguard.MessageSendChain
import us.zoom.proguard.MessageSendEmitter
import us.zoom.proguard.SchedulableBuzz
import us.zoom.proguard.SelectedFileItem
import us.zoom.proguard.SendMessageRequest
import us.zoom.proguard.SendMessageResult

/** A picker's content:// items, content://picked.files/<absolute path of a file>: their names and types. */
class PickedFilesProvider : ContentProvider() {
    /**
     * The URI path is the file's absolute path, so a URI ending in a picked file's path names that
     * file.
     */
    private fun file(uri: Uri) = File(uri.path!!)
    override fun onCreate() = true
    /**
     * Always one row with only DISPLAY_NAME, the file's name, whatever projection or selection is
     * asked for.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(file(uri).name)) }
    /**
     * The type comes from the file's extension through MimeTypeMap and is null when the map has no
     * entry.
     */
    override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension)
    /**
     * Writes are not supported: insert answers null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FileAndTextProcessorTest {
    @get:Rule val tmp = TemporaryFolder()

    private val activity = Robolectric.buildActivity(
        SimpleActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SimpleActivity::class.java)
            .putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, Fragment::class.java.name),
    ).setup().get()
    /**
     * emitted collects every request the emitter gets, results the chain's success values and
     * errors its error codes. readOnMain stays null until a content URI is read.
     */
    private lateinit var session: File
    private val emitted = ArrayList<SendMessageRequest>()
    private val results = ArrayList<Boolean>()
    private val errors = ArrayList<Int>()
    private var readOnMain: Boolean? = null

    @Before
    fun setUp() {
        VideoBoxApplication.initialize(activity) // as the SDK's entry points do
        // The authority must match the one contentUri builds, so name and type queries reach
        // PickedFilesProvider.
        Robolectric.setupContentProvider(PickedFilesProvider::class.java, "picked.files")
        session = tmp.newFolder("session")
    }

    /**
     * Picked files live under a "picked" folder next to, not inside, the session folder, so a copy
     * is told apart from its source.
     */
    private fun picked(name: String, bytes: ByteArray) = tmp.root.resolve("picked").apply { mkdirs() }.resolve(name).apply { writeBytes(bytes) }

    private fun contentUri(file: File) = ("content://picked.files" + file.absolutePath).also {
        // The shadow resolver answers openInputStream for this exact URI from the supplier, which
        // also records the reading thread before opening the file.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(Uri.parse(it)) { readOnMain = Looper.myLooper() == Looper.getMainLooper(); file.inputStream() }
    }

    private fun picture(format: Bitmap.CompressFormat, w: Int = 64, h: Int = 48): ByteArray {
        // A solid opaque colour at quality 100; the default 64x48 keeps PNGs small, while
        // 1600x1200 gives a larger JPEG to shrink.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2266AA.toInt()) }
        return java.io.ByteArrayOutputStream().also { bitmap.compress(format, 100, it) }.toByteArray()
    }

    private fun request(files: List<SelectedFileItem> = emptyList(), images: List<SelectedFileItem> = emptyList(),
                        videos: List<SelectedFileItem> = emptyList(), type: Int = 1) =
        SendMessageRequest(activity, "session1", "msg1", type, session.path, 20_000, true, files, images, videos, listOf("sticker1"))

    /** Sends the request through a chain of two processors, as the chat screen does, and lets the main thread run. */
    private fun send(request: SendMessageRequest, fromThread: Boolean = false): SendMessageResult {
        // The callback records every emitted request and returns true.
        val emitter = MessageSendEmitter(request) { _, r -> emitted += r; true }
        // Both processors share one emitter, so emitted gets the first processor's request and
        // then the copy the second receives.
        val processors = listOf(DefaultFileAndTextProcessor(emitter), DefaultFileAndTextProcessor(emitter))
        val chain = MessageSendChain(emitter, processors, SchedulableBuzz("request1"), { results += it }, { code, _ -> errors += code })
        var result: SendMessageResult? = null
        // From another thread, proceed runs on a new thread that is joined before its result is
        // read.
        if (fromThread) Thread { result = chain.proceed(request) }.apply { start() }.join() else result = chain.proceed(request)
        // Nothing is emitted yet, which proves proceed returned before any emission.
        assertEquals(emptyList<SendMessageRequest>(), emitted)
        // The attachments are handled off the main thread, which then gets the processed request.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (emitted.size < processors.size && errors.isEmpty() && System.currentTimeMillis() < deadline)
        return result!!
    }

    @Test
    fun attachmentsAreCopiedIntoTheSessionFolderAndRenamedOnAClash() {
        // The PDF is reached through a content URI with its name and size 8. The text file is
        // given as a plain path, which is expected to be used in place.
        val report = picked("report.pdf", "pdf body".toByteArray())
        val notes = picked("notes.txt", "local".toByteArray())
        // A report.pdf already in the session folder forces the copy to be renamed report(2).pdf.
        session.resolve("report.pdf").writeText("earlier")
        send(request(files = listOf(SelectedFileItem(contentUri(report), 0, 0, "report.pdf", 8), SelectedFileItem(notes.path, 0, 0))))

        val files = emitted[0].files
        assertEquals(session.resolve("report(2).pdf").path, files[0].path)
        assertEquals("pdf body", File(files[0].path!!).readText())
        assertEquals("report.pdf" to 8L, files[0].fileName to files[0].fileSize)
        assertEquals(notes.path, files[1].path)
        // false shows the content URI was read off the main thread.
        assertEquals(false, readOnMain)
    }

    @Test
    fun imagesAreCompressedPngStaysPngOthersBecomeJpegGifsCopiedGiphyKept() {
        val png = picked("a.png", picture(Bitmap.CompressFormat.PNG))
        // A 1600x1200 JPEG is expected to come out as .jpg of at most 20_000 bytes in the session
        // folder.
        val jpeg = picked("b.jpeg", picture(Bitmap.CompressFormat.JPEG, 1600, 1200))
        val gif = picked("c.gif", "GIF89a-frames".toByteArray())
        // A GIF whose name starts with "giphy_" is expected to be kept at its picked path, the one
        // output not in the session folder.
        val giphy = picked("giphy_d.gif", "GIF89a-giphy".toByteArray())
        val uriPng = picked("e.png", picture(Bitmap.CompressFormat.PNG))
        send(request(images = listOf(png, jpeg, gif, giphy, uriPng).map {
            SelectedFileItem(if (it == uriPng) contentUri(it) else it.path, 64, 48)
        }))

        val out = emitted[0].images.map { File(it.path!!) }
        assertEquals(listOf("png", "jpg", "gif", "gif", "png"), out.map { it.extension })
        assertEquals(giphy, out[3])
        assertEquals("GIF89a-frames", out[2].readText())
        for (i in listOf(0, 1, 2, 4)) assertEquals(session, out[i].parentFile)
        assertTrue(out[1].length() in 1..20_000)
        // The small PNG keeps its format and its 64-pixel width.
        assertEquals(64, BitmapFactory.decodeFile(out[0].path).width)
    }

    @Test
    fun aVideoMessageGetsItsUploadInfoAndThumbnail() {
        val clip = picked("clip.mp4", ByteArray(3000) { it.toByte() })
        // The frame is registered at the session path the copy gets from the item's display name,
        // so the thumbnail is read from the copied file.
        ShadowMediaMetadataRetriever.addFrame(session.resolve("holiday.mp4").path, 0,
            Bitmap.createBitmap(840, 480, Bitmap.Config.ARGB_8888))
        // Type 6 with one video item; 840x480 is expected to yield a 420x240 thumbnail, half each
        // side.
        send(request(videos = listOf(SelectedFileItem(contentUri(clip), 840, 480, "holiday.mp4", 3000)), type = 6))

        val info = emitted[0].videos[0].fileInfo!!
        assertEquals(session.resolve("holiday.mp4").path, info.path)
        assertEquals("holiday.mp4" to 3000L, info.name to info.size)
        assertEquals(3000L, File(info.path).length())
        assertEquals(420 to 240, info.thumbWidth to info.thumbHeight)
        assertTrue(File(info.thumbPath).length() > 0)
    }

    @Test
    fun theProcessedRequestIsEmittedAndAnAttachmentFreeCopyGoesDownTheChain() {
        val notes = picked("notes.txt", "local".toByteArray())
        val result = send(request(files = listOf(SelectedFileItem(notes.path, 0, 0))))

        // Result code 2, and both processors report true. The first emitted request keeps the file
        // and sticker, while the copy passed down the chain has neither.
        assertEquals(2, result.resultCode)
        assertEquals(listOf(true, true), results)
        assertEquals(listOf(1, 0), emitted.map { it.files.size })
        assertEquals(listOf(listOf("sticker1"), emptyList()), emitted.map { it.stickers })
        assertEquals(emptyList<Int>(), errors)
    }

    @Test
    fun aSendFromAnotherThreadAnswersPendingAndRunsOnTheMainThread() {
        // From a worker thread the same result code and emissions are expected, because emission
        // still goes through the main looper.
        val result = send(request(files = listOf(SelectedFileItem(picked("y.txt", byteArrayOf(1)).path, 0, 0))), fromThread = true)

        assertEquals(2, result.resultCode)
        assertEquals(listOf(1, 0), emitted.map { it.files.size })
    }

    @Test
    fun aFinishingActivityAnswersCode14() {
        // With the activity finishing, 14 comes back as the result code and as the only error, and
        // nothing is emitted.
        activity.finish()
        val result = send(request(files = listOf(SelectedFileItem(picked("x.txt", byteArrayOf(1)).path, 0, 0))))

        assertEquals(14, result.resultCode)
        assertEquals(listOf(14), errors)
        assertEquals(emptyList<SendMessageRequest>(), emitted)
    }
}
