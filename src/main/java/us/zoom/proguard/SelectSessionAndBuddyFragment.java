/*
 * Builds a single-choice list from the messenger's sessions and buddies and drops those that the
 * argument flags exclude. It marks a preselected row, and a tap returns the chosen id and
 * dismisses the dialog. Names and ids come from one ordered map, so a row's position leads to its
 * id. Sizing and result delivery are left to adjustDialogSize and to subclasses.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The picker of a chat session or buddy: the engine's sessions, then its buddies without one, as the arguments allow.
 * The chosen one's id, with the caller's resultData, comes back through {@link #setTabletFragmentResult}.
 */
public class SelectSessionAndBuddyFragment extends BaseDialogFragment {
    public static final String RESULT_SESSION_ID = "sessionId";

    static final String ARG_RESULT_DATA = "resultData";
    static final String ARG_CONTAIN_E2E = "containE2E";
    static final String ARG_CONTAIN_BLOCK = "containBlock";
    static final String ARG_CONTAIN_NOTES = "containMyNotes";
    static final String ARG_SEARCH_SELECTED_UI_MODE = "searchSelectedUiMode";
    static final String ARG_SEARCH_SELECTED_SESSION_ID = "searchSelectedSessionId";
    static final String ARG_SEARCH_SOURCE_TYPE = "searchSourceType";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.zm_select_session_and_buddy, container, false);
        // Missing arguments act as an empty bundle, so every flag reads false and every string
        // reads null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Messenger messenger = ZmInstanceHolder.getMessengerInstance();
        ZoomMessenger zoomMessenger = messenger.getZoomMessenger();
        // Insertion order keeps sessions before buddies, and it is what ties list rows to ids.
        Map<String, String> names = new LinkedHashMap<>();
        for (ZoomChatSession session : zoomMessenger.getAllSessions()) {
            String name = session.getName();
            // A session without a name is shown by its id.
            names.put(session.getSessionId(), name == null ? session.getSessionId() : name);
        }
        for (ZoomBuddy buddy : zoomMessenger.getAllBuddies()) {
            // A buddy whose jid is already a session id keeps the session's entry and name.
            names.putIfAbsent(buddy.getJid(), buddy.getJid());
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        String myJid = myself == null ? null : myself.getJid();
        // The flags default to false, so without arguments E2E chats, blocked users and the user's
        // own jid are all removed.
        names.keySet().removeIf(id -> (!args.getBoolean(ARG_CONTAIN_E2E) && zoomMessenger.isE2EChat(id))
                || (!args.getBoolean(ARG_CONTAIN_BLOCK) && messenger.isBlockedUser(id))
                || (!args.getBoolean(ARG_CONTAIN_NOTES) && id.equals(myJid)));
        // The ids come from the same map as the shown values, so ids.get(position) matches the row
        // at that position.
        List<String> ids = new ArrayList<>(names.keySet());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                new ArrayList<>(names.values())));
        // A missing preselected id, or one that was filtered out, gives -1, and no row is checked.
        int selected = ids.indexOf(args.getString(ARG_SEARCH_SELECTED_SESSION_ID));
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Bundle result = new Bundle();
            result.putString(RESULT_SESSION_ID, ids.get(position));
            // The caller's resultData comes back unchanged, and it is null if none was given.
            result.putBundle(ARG_RESULT_DATA, args.getBundle(ARG_RESULT_DATA));
            setTabletFragmentResult(result);
            dismiss();
        });
        return list;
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
