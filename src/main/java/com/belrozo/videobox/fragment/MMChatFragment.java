/*
 * Shows a chat session as a bare text view that holds only its id. The id comes from the
 * arguments: groupId when isGroup is true, otherwise buddyId.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.zoom.proguard.ZmBaseFragment;

/**
 * A session's chat (arguments isGroup, groupId or buddyId): shows the session.
 */
public class MMChatFragment extends ZmBaseFragment {
    public String getSessionId() {
        // requireArguments throws when the fragment was made without arguments, and a missing
        // isGroup reads as false, so buddyId is used.
        Bundle args = requireArguments();
        return args.getString(args.getBoolean("isGroup") ? "groupId" : "buddyId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(requireContext());
        textView.setText(getSessionId());
        return textView;
    }
}
