/*
 * Chat screen host: on first creation it adds the fragment class from getFragmentClass to the
 * content view, with the intent's extras as the fragment's arguments.
 */
package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.MMChatFragment;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The chat screen of a session (extras isGroup, groupId or buddyId).
 */
public class MMChatActivity extends ZMActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, getFragmentClass(), getIntent().getExtras()).commitNow();
        }
    }

    protected Class<? extends Fragment> getFragmentClass() {
        return MMChatFragment.class;
    }
}
