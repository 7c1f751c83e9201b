/*
 * Reuses the chat host's onCreate and puts the thread fragment there instead, through the
 * getFragmentClass override.
 */
package com.belrozo.videobox;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMCommentFragment;

/**
 * The thread screen of a session (extras isGroup, groupId or buddyId, threadId, threadSvr).
 */
public class MMCommentActivity extends MMChatActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return MMCommentFragment.class;
    }
}
