/*
 * Shows a ListView over the given menu adapter inside an AlertDialog; a click dismisses the dialog
 * and passes the clicked view and position to the listener. newInstance fills in the adapter and
 * listener directly rather than through fragment arguments.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A menu shown as a dialog: picking an entry closes it and tells the listener.
 */
public class ContextMenuDialog extends DialogFragment {
    /**
     * These are plain fields, not saved state, which is why onCreateDialog checks adapter for
     * null.
     */
    private ContextMenuListAdapter<?> adapter;
    private OnContextMenuClickListener listener;

    static ContextMenuDialog newInstance(ContextMenuListAdapter<?> adapter, OnContextMenuClickListener listener) {
        ContextMenuDialog dialog = new ContextMenuDialog();
        dialog.adapter = adapter;
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (adapter == null) {
            // Recreated by the system without its menu: nothing to show.
            setShowsDialog(false);
            // Showing is turned off first, so the placeholder dialog that must still be returned
            // is never displayed.
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing first means the dialog is already closing when the listener runs, even if
            // the listener opens another dialog.
            dismiss();
            listener.onContextMenuClick(view, position);
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }

    public void show(@NonNull FragmentManager fragmentManager) {
        // Uses the class name as the tag, the same for every instance.
        show(fragmentManager, ContextMenuDialog.class.getName());
    }

    public interface OnContextMenuClickListener {
        void onContextMenuClick(View view, int position);
    }
}
