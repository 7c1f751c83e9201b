/*
 * Shows a thread as the parent's session text with the thread id on a second line. The parent's
 * view must be a TextView, since the cast throws otherwise.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.fragment.MMChatFragment;

/**
 * A thread of a session's chat (arguments as MMChatFragment's, plus threadId and threadSvr): shows the session and thread.
 */
public class MMCommentFragment extends MMChatFragment {
    public String getThreadId() {
        return requireArguments().getString("threadId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = (TextView) super.onCreateView(inflater, container, savedInstanceState);
        // String concatenation turns a missing threadId into "null", so the second line then reads
        // "null".
        textView.append("\n" + getThreadId());
        return textView;
    }
}
