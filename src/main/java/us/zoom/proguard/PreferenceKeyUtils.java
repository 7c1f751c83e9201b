/*
 * Maps a preference key to the user's key by returning it unchanged, so all callers share one
 * entry.
 */
package us.zoom.proguard;

public final class PreferenceKeyUtils {
    private PreferenceKeyUtils() {
    }

    /** The key under which the signed-in user's value of a preference is kept (one user per messenger here). */
    public static String getUserPreferenceKey(String key, Messenger inst) {
        return key;
    }
}
