/*
 * Starts activities and turns a missing handler into a false result instead of a crash.
 */
package us.zoom.proguard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    /** Starts the activity; false, logged, when no activity handles the intent. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // A null context returns false without logging.
        if (context == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only this exception is caught; any other exception from startActivity reaches the
            // caller.
            Logger2.e(TAG, e, "startActivitySafely");
            return false;
        }
    }
}
