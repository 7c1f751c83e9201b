/*
 * Answers whether a business-line id was placed in its own process, using the set given at
 * construction. It also writes and removes string values in one private shared-preferences file.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Set;

/** Which business lines run in a process of their own, and the values the business-line processes share. */
public class BLUtils {
    private static final String PREFS_NAME = "zm_business_line";
    @NonNull
    private final Set<Integer> mNewProcessLines;

    public BLUtils(@NonNull Set<Integer> newProcessLines) {
        mNewProcessLines = newProcessLines;
    }

    public boolean isInNewProcess(int blId) {
        return mNewProcessLines.contains(blId);
    }

    @NonNull
    private static SharedPreferences prefs(@NonNull Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putValue(@NonNull Context context, @NonNull String key, @NonNull String value) {
        // apply() writes to disk in the background; an existing key is overwritten.
        prefs(context).edit().putString(key, value).apply();
    }

    public void removeValue(@NonNull Context context, @NonNull String key) {
        // Removing a key that isn't there changes nothing.
        prefs(context).edit().remove(key).apply();
    }
}
