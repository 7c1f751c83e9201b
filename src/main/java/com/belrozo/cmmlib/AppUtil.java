/*
 * File helpers: one creates an empty, uniquely named file in a folder, making the folder first,
 * and returns its absolute path, or logs and returns null on failure; the other returns random
 * UUID strings.
 */
package com.belrozo.cmmlib;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import us.zoom.proguard.Logger2;

public class AppUtil {
    private static final String TAG = "AppUtil";

    /** Creates a new empty file named prefix + a unique part + "." + ext in dir (made if missing); null if it can't. */
    @Nullable
    public static String createTempFile(String prefix, String dir, String ext) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            // A prefix shorter than three characters makes createTempFile throw
            // IllegalArgumentException, and the RuntimeException branch turns that into null.
            return File.createTempFile(prefix, "." + ext, folder).getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, e, "createTempFile failed in %s", dir);
            return null;
        }
    }

    /** A new globally unique id. */
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}
