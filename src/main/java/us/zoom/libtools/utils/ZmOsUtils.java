/*
 * Checks the running API level against Android 8.0 (API 26) and Android 14 (API 34).
 */
package us.zoom.libtools.utils;

import android.os.Build;

public final class ZmOsUtils {
    private ZmOsUtils() {
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
