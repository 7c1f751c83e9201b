/*
 * createVideoThumbnail returns true only when the frame was read, scaled and written. Any
 * exception is logged and gives false, and the finally block always releases the retriever.
 */
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Makes a video's preview picture: its first frame, fitted into a box, as a JPEG. */
public class VideoThumbnailUtils {
    private static final String TAG = "VideoThumbnailUtils";

    public static boolean createVideoThumbnail(String videoPath, String destPath, int maxWidth, int maxHeight, int quality) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return false;
            // The scale only ever shrinks. A 1920x1080 frame in a 320x320 box gets min(1, 0.1667,
            // 0.2963), about 0.1667, which gives 320x180; a smaller frame keeps its size. The
            // Math.max below keeps each side at least one pixel.
            float scale = Math.min(1f, Math.min((float) maxWidth / frame.getWidth(), (float) maxHeight / frame.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
            // try-with-resources closes the file even when compress fails; a file already at
            // destPath is overwritten.
            try (OutputStream out = new FileOutputStream(destPath)) {
                return thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e, "createVideoThumbnail %s failed", videoPath);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
