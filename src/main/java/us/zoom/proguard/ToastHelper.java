/*
 * Each call makes a new toast and shows it at once, with the application instance as context, so
 * no activity is needed. The text comes as a string resource or a plain string.
 */
package us.zoom.proguard;

import android.widget.Toast;

import com.belrozo.videobox.VideoBoxApplication;

public final class ToastHelper {
    private ToastHelper() {
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(int messageRes, int duration) {
        Toast.makeText(VideoBoxApplication.getNonNullInstance(), messageRes, duration).show();
    }

    public static void show(String message, int duration) {
        Toast.makeText(VideoBoxApplication.getNonNullInstance(), message, duration).show();
    }
}
