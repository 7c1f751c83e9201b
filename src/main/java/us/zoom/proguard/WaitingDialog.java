/*
 * newInstance stores the message resource in the arguments bundle, not in a field, so the message
 * survives the fragment being recreated. onCreateDialog reads it back from there.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A dialog that shows a message while the user waits. */
public class WaitingDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    @NonNull
    public static WaitingDialog newInstance(int messageRes) {
        WaitingDialog dialog = new WaitingDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A fragment made without newInstance has no arguments, and requireArguments then throws.
        return new AlertDialog.Builder(requireContext()).setMessage(requireArguments().getInt(ARG_MESSAGE)).create();
    }
}
