/*
 * Picks file paths in a folder that no existing file uses, and wraps the content-resolver and copy
 * helpers used when sending files. generateFilePath takes the display name and extension from
 * ZmMimeTypeUtils and passes them to generateNonexistentFile, which drops a repeated extension and
 * numbers the name until it is free.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppUtil;

import java.io.File;
import java.util.Locale;

import us.zoom.libtools.utils.ZmMimeTypeUtils;

/** Paths for the files that a send copies into a session folder, and the copying of content:// items. */
public class FileStorageUtils {
    /**
     * A path in dir, made if missing, for a file called name with the extension ext, that no file holds yet:
     * "name.ext", else "name(2).ext", "name(3).ext" and on.
     */
    @NonNull
    public static String generateNonexistentFile(@NonNull Context context, @NonNull String dir, @Nullable String name,
            @Nullable String ext) {
        String base = name == null || name.isEmpty() ? "file" : name;
        String suffix = ext == null || ext.isEmpty() ? "" : "." + ext;
        // An extension already on the name is dropped before it is added back: name "Report.PDF"
        // with ext "pdf" gives "Report.pdf", not "Report.PDF.pdf".
        if (base.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT))) {
            base = base.substring(0, base.length() - suffix.length());
        }
        new File(dir).mkdirs();
        File file = new File(dir, base + suffix);
        // Numbering starts at 2: if "a.txt" and "a(2).txt" exist, the path is "a(3).txt". Only the
        // folder is made here; the file itself is not created.
        for (int i = 2; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + suffix);
        }
        return file.getAbsolutePath();
    }

    /** A free path in dir for the content item, under its own name. */
    @NonNull
    public static String generateFilePath(@NonNull Context context, @NonNull Uri uri, @NonNull String dir) {
        ZmMimeTypeUtils.ContentFileInfo info = ZmMimeTypeUtils.getContentFileInfo(context, uri);
        // Without content info the name falls back to "file" with no extension.
        return generateNonexistentFile(context, dir, info == null ? null : info.displayName, info == null ? null : info.ext);
    }

    @Nullable
    public static String getMimeType(@NonNull Context context, @NonNull Uri uri) {
        // ContentResolver.getType returns null when the type is unknown.
        return context.getContentResolver().getType(uri);
    }

    public static boolean copyFileFromUri(@NonNull Context context, @NonNull Uri uri, String destPath) {
        return LocalFileCopier.copyFileFromUri(context, uri, destPath);
    }

    /** A new empty file in dir, or in the app's cache folder when dir is null; null if it can't be made. */
    public static String createTempFile(@NonNull Context context, @NonNull String prefix, @Nullable String dir,
            @NonNull String ext) {
        return AppUtil.createTempFile(prefix, dir != null ? dir : context.getCacheDir().getPath(), ext);
    }
}
