/*
 * Static fallback answers for the hosted-fragment callbacks: the boolean events return false, so
 * the activity handles them, and the keyboard events do nothing; onBackPressed has no default
 * here.
 */
package com.belrozo.videobox;

/**
 * The default answers of {@link SimpleActivity.FragmentCallbacks}: the fragment leaves the event to the activity.
 */
public final class FragmentCallbacksDefaults {
    private FragmentCallbacksDefaults() {
    }

    public static boolean onExtraEvent(SimpleActivity.FragmentCallbacks callbacks) {
        return false;
    }

    public static void onKeyboardClosed(SimpleActivity.FragmentCallbacks callbacks) {
    }

    public static void onKeyboardOpen(SimpleActivity.FragmentCallbacks callbacks) {
    }

    public static boolean onSearchRequested(SimpleActivity.FragmentCallbacks callbacks) {
        return false;
    }
}
