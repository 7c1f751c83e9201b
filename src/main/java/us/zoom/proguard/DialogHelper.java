/*
 * One shared instance shows the SDK's dialogs on a given fragment manager, tagging each with its
 * class name so findFragmentByTag can find it. The suspicious-link dialog takes its inputs from
 * arguments, which survive the fragment being recreated.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showContextMenuDialog(FragmentManager fragmentManager, ZmContextMenu.Dialog dialog) {
        dialog.show(fragmentManager, ZmContextMenu.class.getName());
    }

    /** Warns that the link may be unsafe; the user may still open it. */
    public void showSuspiciousLinkDialog(FragmentManager fragmentManager, String sessionId, String link) {
        SuspiciousLinkDialog dialog = new SuspiciousLinkDialog();
        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putString("link", link);
        dialog.setArguments(args);
        dialog.show(fragmentManager, SuspiciousLinkDialog.class.getName());
    }

    public static class SuspiciousLinkDialog extends DialogFragment {
        @NonNull
        @Override
        public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // The link is read from the arguments on each creation, so a recreated dialog shows
            // the same link.
            String link = requireArguments().getString("link");
            // Open hands the link to ZmLinkUtils.openLink; cancel has no listener and only
            // dismisses.
            return new AlertDialog.Builder(requireContext()).setTitle(R.string.zm_suspicious_link_title).setMessage(link)
                    .setPositiveButton(R.string.zm_btn_open_link, (dialog, which) -> ZmLinkUtils.openLink(requireContext(), link))
                    .setNegativeButton(R.string.zm_btn_cancel, null).create();
        }
    }
}
