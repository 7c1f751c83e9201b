/*
 * Makes a long-duration snackbar for a view but does not show it; the caller calls show().
 */
package us.zoom.uicommon.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

public final class ZmSnackbarUtils {
    private ZmSnackbarUtils() {
    }

    @NonNull
    public static Snackbar make(@NonNull View view, @NonNull String text) {
        return Snackbar.make(view, text, Snackbar.LENGTH_LONG);
    }
}
