/*
 * Streams bytes from an opened source into a file at the destination path. It reports success as a
 * boolean and logs any failure with its cause.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a file, or a content:// item, to a path. */
public class LocalFileCopier {
    private static final String TAG = "LocalFileCopier";

    /**
     * Copies in 8 KB chunks until read reports the end of the stream. The output file is created
     * or truncated and is closed here, while the caller closes the input.
     */
    private static void write(@NonNull InputStream in, @NonNull String destPath) throws IOException {
        try (OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static boolean copyFileFromUri(@NonNull Context context, @NonNull Uri uri, String destPath) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver may return no stream, and that counts as a failed copy.
            if (in == null) return false;
            write(in, destPath);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, e, "copyFileFromUri %s failed", uri);
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            write(in, destPath);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, e, "copyFile %s failed", srcPath);
            return false;
        }
    }
}
