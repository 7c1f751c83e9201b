/*
 * Hides the soft keyboard shown for a view's window, and does nothing when the context or the view
 * is null.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideSoftKeyboard(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard even if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
