/*
 * Decodes a picture from a content URI and hands it to ImageFileUtils.compressBitmap, which writes
 * it within maxSize bytes to a new file that AppUtil.createTempFile makes in the given folder.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppUtil;

import java.io.IOException;
import java.io.InputStream;

/** Compresses a content:// picture into a new file of a folder: a PNG stays PNG, anything else becomes JPEG. */
public class ImageUriCompressor {
    private static final String TAG = "ImageUriCompressor";

    /** The new file's path, or null if the picture can't be read or written. */
    @Nullable
    public static String compressImageFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String prefix,
            @NonNull String dir, int maxSize) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream may give null; a null stream or an undecodable picture leaves bitmap
            // null, and the method returns null.
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, e, "read %s failed", uri);
            return null;
        }
        if (bitmap == null) return null;
        // The extension follows the resolver's MIME type, and compressBitmap picks PNG only for a
        // .png path, so only PNG sources stay PNG.
        String ext = "image/png".equals(context.getContentResolver().getType(uri)) ? "png" : "jpg";
        String destPath = AppUtil.createTempFile(prefix, dir, ext);
        return destPath != null && ImageFileUtils.compressBitmap(bitmap, destPath, maxSize) ? destPath : null;
    }
}
