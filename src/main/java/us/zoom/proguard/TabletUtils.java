/*
 * Static screen-size check that reads the context's configuration on each call; a null context
 * never counts as a tablet.
 */
package us.zoom.proguard;

import android.content.Context;

public final class TabletUtils {
    private TabletUtils() {
    }

    /** A screen at least 600dp wide on its short side. */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
