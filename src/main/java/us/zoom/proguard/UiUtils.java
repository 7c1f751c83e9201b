/*
 * Static screen helpers: isTablet defers to TabletUtils, and getDisplayWidth returns the current
 * display width in pixels, not dp.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

public final class UiUtils {
    private UiUtils() {
    }

    public static boolean isTablet(@NonNull Context context) {
        return TabletUtils.isTablet(context);
    }

    public static int getDisplayWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
