package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

/** The picker of a chat session or buddy; the chosen one comes back through {@link #setTabletFragmentResult}. */
public class SelectSessionAndBuddyFragment extends BaseDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_select_session_and_buddy, container, false);
    }

    /** Sizes the dialog's window to the share of the screen its dialog was made for. */
    public void adjustDialogSize(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DialogFactory.applySize(dialog, window);
        }
    }

    /** Hands the chosen session or buddy on; with no tablet pane here, subclasses deliver it. */
    public void setTabletFragmentResult(@Nullable Bundle bundle) {
    }
}
