/*
 * Works out file names, extensions and MIME types. getExtension is the shared step:
 * getContentFileInfo asks the content provider for a display name and falls back to the URI's type
 * when the name has no extension, while getMimeTypeInfo maps a path's extension through
 * MimeTypeMap.
 */
package us.zoom.libtools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/** The name, extension and MIME type of files and content:// items. */
public class ZmMimeTypeUtils {
    /** A content item's shown name (with its extension) and its extension, without the dot ("" if none). */
    public static class ContentFileInfo {
        @NonNull public final String displayName;
        @NonNull public final String ext;

        ContentFileInfo(@NonNull String displayName, @NonNull String ext) {
            this.displayName = displayName;
            this.ext = ext;
        }
    }

    public static class MimeTypeInfo {
        @NonNull public final String mimeType;

        MimeTypeInfo(@NonNull String mimeType) {
            this.mimeType = mimeType;
        }
    }

    @NonNull
    private static String getExtension(@NonNull String name) {
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased with the root locale; a slash after that
        // dot means the dot belongs to a folder name. For example "Docs/Photo.JPG" gives "jpg",
        // while "v1.2/readme" and "file." both give "".
        return dot < 0 || name.indexOf('/', dot) >= 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The item's name and extension as its provider tells them; null if the provider doesn't answer. */
    @Nullable
    public static ContentFileInfo getContentFileInfo(@NonNull Context context, @NonNull Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor, an empty result, or a query the provider refuses with a
            // RuntimeException such as SecurityException all yield null.
            if (cursor == null || !cursor.moveToFirst()) return null;
            name = cursor.getString(0);
        } catch (RuntimeException e) {
            return null;
        }
        // A provider that leaves the name empty falls back to the URI's last path segment.
        if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) return null;
        String ext = getExtension(name);
        if (ext.isEmpty()) {
            // Reached only for a name without an extension; asks the resolver for the item's MIME
            // type and maps it back to an extension.
            String fromType = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (fromType != null) ext = fromType;
        }
        return new ContentFileInfo(name, ext);
    }

    /** The MIME type that the file's extension stands for; null if it has none or an unknown one. */
    @Nullable
    public static MimeTypeInfo getMimeTypeInfo(@Nullable String path) {
        if (path == null) return null;
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return mimeType == null ? null : new MimeTypeInfo(mimeType);
    }
}
