/*
 * Reads boolean settings from one private shared-preferences file, opened through
 * VideoBoxApplication's instance.
 */
package us.zoom.libtools.storage;

import android.content.Context;

import com.belrozo.videobox.VideoBoxApplication;

/** The SDK's own settings, kept in the app's shared preferences. */
public final class PreferenceUtil {
    private static final String PREFERENCE_NAME = "videobox_preferences";

    private PreferenceUtil() {
    }

    /**
     * A key that was never written yields defaultValue; a key stored as another type throws
     * ClassCastException.
     */
    public static boolean readBooleanValue(String key, boolean defaultValue) {
        return VideoBoxApplication.getNonNullInstance()
            .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
