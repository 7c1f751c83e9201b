/*
 * The Builder collects a view and two buttons, each given as a string resource id with an optional
 * listener. create() turns them into a new ZmAlertDialog. Because the dialog's constructor is
 * protected, code outside this package and its subclasses can make one only through the Builder.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/** The SDK's alert dialog: a view with a negative and a positive button. */
public class ZmAlertDialog extends AlertDialog {

    protected ZmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        @NonNull
        private final Context mContext;
        @Nullable
        private View mView;
        /**
         * 0 means no negative button. create() resolves a set id with getString.
         */
        private int mNegativeText;
        @Nullable
        private DialogInterface.OnClickListener mNegativeListener;
        private int mPositiveText;
        @Nullable
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        @NonNull
        public Builder setView(@NonNull View view) {
            mView = view;
            return this;
        }

        @NonNull
        public Builder setNegativeButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            mNegativeText = textId;
            mNegativeListener = listener;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            mPositiveText = textId;
            mPositiveListener = listener;
            return this;
        }

        @NonNull
        public ZmAlertDialog create() {
            // Each create() builds a fresh dialog from the current fields, so one Builder can make
            // several dialogs.
            ZmAlertDialog dialog = new ZmAlertDialog(mContext);
            if (mView != null) {
                dialog.setView(mView);
            }
            // A zero id skips the button, so setNegativeButton(0, listener) drops the listener
            // too. A null listener still gives a button, and AlertDialog closes the dialog when it
            // is pressed.
            if (mNegativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, mContext.getString(mNegativeText), mNegativeListener);
            }
            if (mPositiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, mContext.getString(mPositiveText), mPositiveListener);
            }
            return dialog;
        }
    }
}
