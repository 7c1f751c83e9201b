/*
 * Builds Bundles from a single boolean or from alternating string keys and values.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static Bundle createBundle(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /** A bundle of string values, given as key, value, key, value, ... */
    @NonNull
    public static Bundle bundleOf(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Stops at the last complete pair, so an odd trailing key is dropped: ("a","1","b") gives
        // only a="1". A repeated key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }
}
