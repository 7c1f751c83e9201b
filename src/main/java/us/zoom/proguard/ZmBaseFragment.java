/*
 * Each screen ends by finishing its whole host activity with a result code, not by removing
 * itself. Subclasses may override onFragmentVisible, which does nothing here.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's fragments, each shown as the screen of its host activity.
 */
public class ZmBaseFragment extends Fragment {
    /** Closes the screen. */
    public void dismiss() {
        // 0 is Activity.RESULT_CANCELED.
        finishFragment(0);
    }

    /** Finishes the host activity with the given result code. */
    public void finishFragment(int resultCode) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and then nothing happens.
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /** The fragment manager that holds this screen, whatever the type asked; null when detached. */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        // isAdded guards getParentFragmentManager, which throws when the fragment is not attached.
        return isAdded() ? getParentFragmentManager() : null;
    }

    /** Called when a pane that holds this fragment shows it again. */
    public void onFragmentVisible() {
    }
}
