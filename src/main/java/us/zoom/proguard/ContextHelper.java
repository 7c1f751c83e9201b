/*
 * Tells whether a context is missing or belongs to an activity that is finishing or destroyed.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;

public final class ContextHelper {
    private ContextHelper() {
    }

    /** A null context, or an activity that is finishing or gone. */
    public static boolean isContextInvalid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Any non-activity context, such as the application, counts as valid.
        return context == null;
    }
}
