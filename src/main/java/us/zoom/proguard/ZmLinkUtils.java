/*
 * Opens a link with an ACTION_VIEW intent that it starts through
 * ActivityUtils.startActivitySafely.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ZmLinkUtils {
    private ZmLinkUtils() {
    }

    /** Opens the link in the browser. */
    public static void openLink(Context context, String link) {
        // A null context, or a null or empty link, starts nothing; Uri.parse does not check that
        // the link is well formed.
        if (context != null && !ZmStrUtils.isEmptyOrNull(link)) {
            ActivityUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
