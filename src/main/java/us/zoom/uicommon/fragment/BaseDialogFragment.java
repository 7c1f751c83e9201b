/*
 * Closing depends on how the fragment is shown: a dialog dismisses itself, while a screen finishes
 * its host activity with a result code. The container is only stored and returned here.
 */
package us.zoom.uicommon.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import us.zoom.proguard.ZmBaseDialogFragment;

/**
 * Base of the SDK's dialog fragments (shown once per tag): shown as a dialog, or as the screen of its host activity,
 * inside the container that opened it.
 */
public class BaseDialogFragment extends ZmBaseDialogFragment {
    @Nullable
    private Fragment container;

    @Nullable
    public Fragment getContainerFragment() {
        return container;
    }

    public void setContainer(@Nullable Fragment container) {
        this.container = container;
    }

    @Nullable
    public View getContentView() {
        // Null before onCreateView and after onDestroyView.
        return getView();
    }

    /** Closes: the dialog, or the host activity of a screen. */
    public void finishFragment(boolean animate) {
        // Closes as finishFragment(0) does.
        finishFragment(0);
    }

    /** Closes; a screen's host activity finishes with the given result code. */
    public void finishFragment(int resultCode) {
        if (getShowsDialog()) {
            // Dismissing is allowed even after onSaveInstanceState, but the dismissal can then be
            // lost when state is restored.
            dismissAllowingStateLoss();
            return;
        }
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so nothing happens.
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
