/*
 * Adds a static guard that callers check before showing a dialog under a tag. It also gives
 * subclasses a bare Dialog helper built from the fragment's context.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** The SDK's dialogs: shown once per tag, with an empty dialog for when there is nothing to show. */
public class ZmBaseDialogFragment extends DialogFragment {

    /** A dialog may show when none is shown under its tag and the fragments' state is not saved. */
    public static boolean shouldShow(@NonNull FragmentManager fragmentManager, @NonNull String tag, @Nullable Bundle args) {
        // Once state is saved, the commit inside a show would throw IllegalStateException, so
        // false is returned instead.
        return !fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag(tag) == null;
    }

    @NonNull
    protected Dialog createEmptyDialog() {
        return new Dialog(requireContext());
    }
}
