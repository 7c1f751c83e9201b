/*
 * Tells an image file's type by its leading bytes, and re-encodes a picture into a file within a
 * byte limit. compressImage decodes the source file and hands the bitmap to compressBitmap, which
 * encodes into memory, shrinking until it fits, and writes the file only at the end.
 */
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** The type of image files, and their compression to a size limit. */
public class ImageFileUtils {
    private static final String TAG = "ImageFileUtils";

    /** The image type that the file's first bytes show (GIF, PNG, JPEG, BMP or WebP); null for anything else. */
    @Nullable
    public static String getImageMimeType(String path) {
        byte[] head = new byte[12];
        int count;
        try (InputStream in = new FileInputStream(path)) {
            // One read of up to 12 bytes; an empty file gives -1 and a short one fewer than 4, and
            // both fall through to null below.
            count = in.read(head);
        } catch (IOException e) {
            return null;
        }
        // ISO-8859-1 maps each byte to the char of the same value, so byte signatures can be
        // matched with startsWith.
        String text = count < 4 ? "" : new String(head, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.startsWith("GIF8")) return "image/gif";
        if (text.startsWith("\u0089PNG")) return "image/png";
        if (text.startsWith("\u00ff\u00d8\u00ff")) return "image/jpeg";
        if (text.startsWith("BM")) return "image/bmp";
        // WebP needs both the four bytes at offset 0 and the four at offset 8 to match.
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) return "image/webp";
        return null;
    }

    /**
     * Writes the picture to destPath, as a PNG if destPath ends with ".png", else as a JPEG, at most maxSize bytes
     * long: a JPEG's quality goes down first, then the picture is halved in size until it fits.
     */
    static boolean compressBitmap(@NonNull Bitmap bitmap, @NonNull String destPath, int maxSize) {
        Bitmap.CompressFormat format = destPath.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A pass ends the loop when encoding fails, the bytes fit, or the picture is down to 1 by
        // 1. A JPEG goes through quality 90, 70 and 50, then stays at 50 while a 1000 by 800
        // picture becomes 500 by 400, 250 by 200 and so on; a PNG skips the quality steps and is
        // halved at once.
        while (bitmap.compress(format, quality, bytes) && bytes.size() > maxSize
                && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            if (format == Bitmap.CompressFormat.JPEG && quality > 50) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
            }
            // Clears the buffer so the next pass measures only its own encoding.
            bytes.reset();
        }
        // Empty bytes mean the last compress call failed, and nothing is written.
        if (bytes.size() == 0) return false;
        try (OutputStream out = new FileOutputStream(destPath)) {
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, e, "write %s failed", destPath);
            return false;
        }
    }

    public static boolean compressImage(String srcPath, String destPath, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        return bitmap != null && destPath != null && compressBitmap(bitmap, destPath, maxSize);
    }
}
