/*
 * Asks before opening a link shared into a chat. The dialog shows the url from its arguments, with
 * an open button that hands the url to ZmLinkUtils and a cancel button. Instances come from
 * Companion.newInstance, which stores the url and the session id; the dialog reads only the url.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import us.zoom.proguard.ZmLinkUtils;
import us.zoom.videomeetings.R;

/**
 * Shows a link shared into a chat, which the user may open.
 */
public class IMWelcomeToZoomShareLinkFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments survive recreation, so the dialog is rebuilt with the same url after a
        // configuration change. A missing url shows no message and passes null on open.
        String url = requireArguments().getString("url");
        return new AlertDialog.Builder(requireContext()).setMessage(url)
                .setPositiveButton(R.string.zm_btn_open_link, (dialog, which) -> ZmLinkUtils.openLink(requireContext(), url))
                .setNegativeButton(R.string.zm_btn_cancel, null).create();
    }

    /**
     * Gives Java callers the Companion.newInstance call shape.
     */
    public static final class Companion {
        private Companion() {
        }

        public IMWelcomeToZoomShareLinkFragment newInstance(String url, String sessionId) {
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("sessionId", sessionId);
            IMWelcomeToZoomShareLinkFragment fragment = new IMWelcomeToZoomShareLinkFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
