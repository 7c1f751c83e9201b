/*
 * Builds AlertDialogs that remember a size ratio and set their window to that share of the display
 * when shown. createDialog registers a show listener that calls applySize, which reads the ratio
 * back from the SizedDialog.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/** Makes the SDK's dialogs. */
public final class DialogFactory {
    private DialogFactory() {
    }

    /** A dialog that takes the given share of the screen's width and height when shown. */
    @NonNull
    public static Dialog createDialog(@NonNull Context context, float sizeRatio) {
        Dialog dialog = new SizedDialog(context, sizeRatio);
        // The window is sized only at show time; if the dialog has no window then, it keeps its
        // default size.
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window != null) {
                applySize(dialog, window);
            }
        });
        return dialog;
    }

    static void applySize(@NonNull Dialog dialog, @NonNull Window window) {
        // Any other dialog passes through unsized.
        if (dialog instanceof SizedDialog) {
            float ratio = ((SizedDialog) dialog).sizeRatio;
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            // With ratio 0.8 on a 1080 by 2400 display the window becomes 864 by 1920; the int
            // casts drop fractions.
            window.setLayout((int) (metrics.widthPixels * ratio), (int) (metrics.heightPixels * ratio));
        }
    }

    private static final class SizedDialog extends AlertDialog {
        private final float sizeRatio;

        SizedDialog(@NonNull Context context, float sizeRatio) {
            super(context);
            this.sizeRatio = sizeRatio;
        }
    }
}
