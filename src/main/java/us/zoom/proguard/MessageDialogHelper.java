/*
 * Shows an alert with a message and one button from string resources; because the listener is
 * null, the button just dismisses the alert.
 */
package us.zoom.proguard;

import androidx.appcompat.app.AlertDialog;

import us.zoom.uicommon.activity.ZMActivity;

public final class MessageDialogHelper {
    private MessageDialogHelper() {
    }

    /** A message with one button that closes it. */
    public static void show(ZMActivity activity, int messageRes, int buttonRes) {
        new AlertDialog.Builder(activity).setMessage(messageRes).setPositiveButton(buttonRes, null).show();
    }
}
