/*
 * Shows a rename dialog for the current whiteboard page, prefilled with a given name, and on OK
 * passes the trimmed text to AnnoUtil.renamePage. showDialog stores the name in the fragment
 * arguments and shows the fragment at once under a class-name tag, and dismissDialog finds it
 * again by that tag. onCreateDialog builds the alert view and fills the text field. onResume,
 * which runs once the dialog is showing, attaches the real OK handler to the positive button. If
 * no ZmAnnotationMgr instance exists, an empty dialog is returned and dismissed at once.
 */
package com.belrozo.annotate.whiteboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;

import us.zoom.proguard.ZmAlertDialog;
import us.zoom.proguard.ZmBaseDialogFragment;
import us.zoom.proguard.ZmStrUtils;
import us.zoom.videomeetings.R;

public class ZmWhiteBoardRenameDialog extends ZmBaseDialogFragment {

    /**
     * Bundle key that carries the starting name from showDialog to onCreateDialog.
     */
    private static final String ARGS_NAME = "ARGS_NAME";
    /**
     * Fragment tag shared by showDialog and dismissDialog, so a tag lookup finds the instance that
     * showDialog added.
     */
    private static final String TAG_NAME = ZmWhiteBoardRenameDialog.class.getName();
    /**
     * Set in onCreateDialog and read by the OK click handler; it stays null on the empty-dialog
     * path.
     */
    @Nullable
    private EditText mEdit;

    /**
     * Filled in onResume, because an alert dialog's buttons only exist after the dialog has been
     * shown.
     */
    @Nullable
    private Button mBtnOK;

    public static void dismissDialog(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_NAME);
        // Does nothing when no fragment has the tag or the tagged fragment is of another class.
        if (fragment instanceof ZmWhiteBoardRenameDialog) {
            ((ZmWhiteBoardRenameDialog) fragment).dismiss();
        }
    }

    public static void showDialog(@NonNull FragmentManager fragmentManager, @Nullable String name) {
        if (ZmBaseDialogFragment.shouldShow(fragmentManager, TAG_NAME, null)) {
            ZmWhiteBoardRenameDialog dialog = new ZmWhiteBoardRenameDialog();
            Bundle arguments = new Bundle();
            arguments.putString(ARGS_NAME, name);
            dialog.setArguments(arguments);
            // showNow commits at once, so a dismissDialog call right after this can already find
            // the fragment.
            dialog.showNow(fragmentManager, TAG_NAME);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (ZmAnnotationMgr.getInstance() == null) {
            // A Dialog must still be returned because the method is @NonNull, so the fragment
            // dismisses itself and hands back an empty one.
            dismiss();
            return createEmptyDialog();
        }

        // The parent is null because the view is attached by the alert dialog through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zm_whiteboard_renanme_dialog, null, false);
        mEdit = view.findViewById(R.id.edtWbName);

        Bundle arguments = getArguments();
        String defaultName = "";
        if (arguments != null) {
            // The "" default also covers a null name stored by showDialog, since Bundle.getString
            // returns the default for a null value.
            defaultName = arguments.getString(ARGS_NAME, "");
        }
        if (mEdit != null && !ZmStrUtils.isEmptyOrNull(defaultName)) {
            mEdit.setText(defaultName);
        }

        return new ZmAlertDialog.Builder(getActivity())
            .setView(view)
            .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                // Clicks on this button end up in the View listener that onResume puts on the same
                // button.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty dialog of onCreateDialog has no buttons.
        if (!(getDialog() instanceof ZmAlertDialog)) {
            return;
        }
        ZmAlertDialog alertDialog = (ZmAlertDialog) getDialog();
        // getButton only returns a button once the dialog is shown, which is why this lookup is
        // done here and not in onCreateDialog.
        mBtnOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnOK != null) {
            mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the rename, and the state-loss variant avoids an
                    // exception when the click comes after the state is saved.
                    dismissAllowingStateLoss();

                    if (mEdit == null) {
                        return;
                    }
                    Editable editable = mEdit.getText();
                    if (editable == null) {
                        return;
                    }
                    // Whitespace-only input becomes "" and is still passed to renamePage.
                    String name = editable.toString().trim();
                    AnnoUtil.renamePage(name);
                }
            });
        }
    }


}
