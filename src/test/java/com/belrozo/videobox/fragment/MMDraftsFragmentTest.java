/*
 * Robolectric tests that drive the drafts screen from launch to each action a row, link or dialog
 * can take. Each test saves drafts into the draft manager of the messenger from ZmInstanceHolder,
 * then calls open(), which catches the intent that show() starts and builds SimpleActivity from
 * it. The tests then lay out the RecyclerView, click rows, pick dialog items or post
 * OpenLinkEvents on the default EventBus. The messenger, its drafts and the DeepLinkManager
 * instance are shared state, so setUp clears the drafts and adds the two sessions again. Drafts
 * must be saved before open() or before a reload, and idle() must follow each action so posted
 * work runs.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.DraftMessageMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import us.zoom.proguard.DeepLinkManager;
import us.zoom.proguard.OpenLinkEvent;
import us.zoom.proguard.ZmContextMenu;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/** The drafts screen, opened through MMDraftsFragment.Companion.show, on drafts the messenger stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class MMDraftsFragmentTest {
    /**
     * Comes from the holder, so sessions and channels added here are the ones the screen looks up
     * when it loads rows or opens links.
     */
    private ZoomMessenger zm;
    private DraftMessageMgr drafts;
    /**
     * Set by open(); later lifecycle steps, back presses and finishing checks all go through it,
     * so tests that skip open() must not touch it.
     */
    private ActivityController<SimpleActivity> controller;
    /**
     * Looked up by its class name as tag after open(); if the screen were hosted under another tag
     * this would be null and every requireView() call would fail.
     */
    private MMDraftsFragment fragment;

    @Before
    public void setUp() {
        zm = ZmInstanceHolder.getMessengerInstance().getZoomMessenger();
        drafts = zm.getDraftMessageMgr();
        // Drafts are removed session by session, so those left by an earlier test cannot change
        // the row counts asserted below.
        for (ZMsgProtos.DraftItemInfo d : drafts.getDrafts()) {
            drafts.removeSessionDrafts(d.getSessionId());
        }
        // The boolean marks group1 as a group and buddy1 as a one-to-one chat, which
        // tapOpensChatOrThread confirms through the isGroup extra; thread1 exists only in buddy1.
        zm.addSession("group1", true);
        zm.addSession("buddy1", false).addMessage("thread1");
    }

    /**
     * Wraps the text as a JSON body and passes edited and 100 + edited as the two times; for
     * example draft("group1", null, 1, "older") saves times 1 and 101 with body {"text":"older"},
     * and a larger edited value sorts the row higher.
     */
    private void draft(String sessionId, String threadId, long edited, String text) {
        drafts.saveMessageDraft(new ZMsgProtos.DraftItemInfo(sessionId, threadId, 500, edited, 100 + edited, "{\"text\":\"" + text + "\"}", null));
    }

    private void open() {
        // show() does not host the fragment itself; it starts an activity, and that intent is
        // replayed into SimpleActivity so the fragment is created just as on a device.
        ZMActivity launcher = Robolectric.buildActivity(ZMActivity.class).setup().get();
        MMDraftsFragment.Companion.show(launcher, null, null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        fragment = (MMDraftsFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MMDraftsFragment.class.getName());
        // The first draft load is posted, so rows only exist after the looper runs.
        idle();
    }

    private static void idle() {
        // Moves the main looper clock forward three seconds and runs every task due by then,
        // including delayed posts that a plain idle() would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private RecyclerView list() {
        RecyclerView list = fragment.requireView().findViewById(R.id.draft_recyclerview);
        // A RecyclerView creates no view holders until it is measured and laid out; laying it out
        // at 480x800 on every call binds rows for the current adapter data, so
        // findViewHolderForAdapterPosition returns them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String rowText(int position) {
        // Each row is a plain TextView; a position not laid out gives a null holder and the test
        // fails there.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private Intent nextStarted() {
        // Chat, thread and browser intents land on the application; this consumes one intent per
        // call and returns null when none is left, which is how tests assert that nothing opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void postLink(String link) {
        // The link is posted as coming from group1; idle() lets the screen show its dialog or
        // start an activity before the test looks.
        EventBus.getDefault().post(new OpenLinkEvent("group1", link));
        idle();
    }

    @Test
    public void listsDraftsNewestFirst() {
        draft("group1", null, 1, "older");
        draft("buddy1", "thread1", 2, "newer");
        // The messenger has no session named gone, so this draft is dropped and only two rows
        // remain.
        draft("gone", null, 3, "of a session the messenger does not have");
        open();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("newer", rowText(0));
        assertEquals("older", rowText(1));
        // With rows present the empty layout is gone and the refresh spinner is off after loading.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.empty_draft_layout).getVisibility());
        assertEquals(false, ((SwipeRefreshLayout) fragment.requireView().findViewById(R.id.draft_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void noDraftsShowsEmptyState() {
        open();
        // With no drafts the swipe layout itself is hidden, not merely left empty.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.empty_draft_layout).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.draft_swipe_refresh_layout).getVisibility());
    }

    @Test
    public void pullToRefreshAndResumeReload() throws Exception {
        open();
        // Saved after open(), so only a reload can show it.
        draft("group1", null, 1, "first");
        SwipeRefreshLayout swipe = fragment.requireView().findViewById(R.id.draft_swipe_refresh_layout);
        // SwipeRefreshLayout offers no public way to trigger its listener; reading the private
        // mListener field and calling onRefresh does what a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertEquals(1, list().getAdapter().getItemCount());

        draft("buddy1", null, 2, "second");
        // A full stop and resume must reload the list, taking it from 1 to 2 rows.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void tapOpensChatOrThread() {
        draft("group1", null, 1, "chat");
        draft("buddy1", "thread1", 2, "thread");
        open();
        // Rows are newest first, so position 1 is the group1 chat draft (edited 1) and position 0
        // is the buddy1 thread draft (edited 2).
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent chat = nextStarted();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        // Building the chat activity from the caught intent proves it carries what MMChatFragment
        // needs to open group1.
        MMChatActivity chatActivity = Robolectric.buildActivity(MMChatActivity.class, chat).setup().get();
        assertEquals("group1", ((MMChatFragment) chatActivity.getSupportFragmentManager().getFragments().get(0)).getSessionId());

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent thread = nextStarted();
        assertEquals(MMCommentActivity.class.getName(), thread.getComponent().getClassName());
        // The default is true, so reading false shows the extra was set to false.
        assertFalse(thread.getBooleanExtra("isGroup", true));
        assertEquals("buddy1", thread.getStringExtra("buddyId"));
        MMCommentActivity threadActivity = Robolectric.buildActivity(MMCommentActivity.class, thread).setup().get();
        // The thread screen's root view is a TextView showing session id and thread id on two
        // lines.
        TextView shown = (TextView) threadActivity.getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals("buddy1\nthread1", shown.getText().toString());
    }

    /**
     * The sw720dp-land qualifier selects the tablet layout, where chats and threads open in
     * rightFragmentContainer beside the list instead of as new activities.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletOpensChatOrThreadBesideListAndCloseCloses() {
        draft("group1", null, 1, "chat");
        draft("buddy1", "thread1", 2, "thread");
        open();
        View pane = controller.get().findViewById(R.id.rightFragmentContainer);
        assertFalse(pane.isShown());
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(pane.isShown());
        // The chat is child 0 and the thread child 1, so each open adds a view to the pane rather
        // than replacing the one before.
        assertEquals("group1", ((TextView) ((ViewGroup) pane).getChildAt(0)).getText().toString());
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("buddy1\nthread1", ((TextView) ((ViewGroup) pane).getChildAt(1)).getText().toString());
        assertTrue(fragment.requireView().isShown());
        // Pane and list share a grandparent, which places them side by side.
        assertEquals(pane.getParent(), ((View) fragment.requireView().getParent()).getParent());
        assertNull(nextStarted());
        // One back press pops each of the two opened views; only then does the pane hide.
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        idle();
        assertFalse(pane.isShown());
        // Close finishes the whole activity, not just the right pane.
        fragment.requireView().findViewById(R.id.btnClose).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void longPressDeleteRemovesDraft() {
        draft("group1", null, 1, "keep");
        draft("buddy1", null, 2, "delete me");
        open();
        // Row 0 is "delete me" (edited 2); performLongClick returns true only when a long-click
        // listener handled it.
        assertTrue(list().findViewHolderForAdapterPosition(0).itemView.performLongClick());
        idle();
        DialogFragment menu = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(ZmContextMenu.class.getName());
        // The context menu is a DialogFragment in the activity's manager, tagged with the
        // ZmContextMenu class name, whose dialog shows its items in a ListView.
        ListView items = ((AlertDialog) menu.requireDialog()).getListView();
        assertEquals(2, items.getCount());
        assertEquals("Delete", items.getItemAtPosition(1).toString().trim());
        // The item view is built from the adapter because performItemClick hands a view to the
        // click listener.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        idle();
        // Both the stored drafts and the shown rows must drop to one.
        assertEquals(1, drafts.getDrafts().size());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("keep", rowText(0));
    }

    @Test
    public void goneSessionOrThreadShowsError() {
        // left exists while the list loads, so its draft shows; it is removed after open() so the
        // tap finds it gone, while nothing named nothread ever exists in buddy1.
        zm.addSession("left", true);
        draft("left", null, 1, "session left");
        draft("buddy1", "nothread", 2, "thread gone");
        open();
        zm.removeSession("left");
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(fragment.getString(R.string.zm_draft_tab_error_no_channel_426252),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(fragment.getString(R.string.zm_draft_tab_error_no_thread_426252),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither error case may start an activity.
        assertNull(nextStarted());
    }

    @Test
    public void backCloses() {
        open();
        fragment.requireView().findViewById(R.id.btnBack).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void clickedLinkWarnsOpensDeepLinkOrBrowser() {
        open();
        // Links to a host the messenger marks as suspicious show a warning dialog in the
        // fragment's child manager and open nothing.
        zm.addSuspiciousHost("bad.example");
        postLink("https://bad.example/x");
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("us.zoom.proguard.DialogHelper$SuspiciousLinkDialog"));
        assertNull(nextStarted());

        // A link registered with DeepLinkManager resolves to group1 and opens its chat, passing
        // the id as groupId.
        DeepLinkManager.getInstance().addLink("https://chat.example/g1", "group1", null);
        postLink("https://chat.example/g1");
        Intent chat = nextStarted();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("group1", chat.getStringExtra("groupId"));

        draft("group1", null, 1, "see https://example.org/page");
        // The draft was saved after open(), so a pause and resume must reload it into the list.
        controller.pause().resume();
        idle();
        TextView row = (TextView) list().findViewHolderForAdapterPosition(0).itemView;
        ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0].onClick(row);
        idle();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
    }

    @Test
    public void deepLinkJoinChannelDialog() {
        // true makes this channel public, so the link offers to join it.
        zm.addChannel("public1", "Team", true);
        DeepLinkManager.getInstance().addLink("https://chat.example/p1", "public1", null);
        open();
        postLink("https://chat.example/p1");
        DialogFragment join = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("us.zoom.proguard.JoinChannelDialog");
        ((AlertDialog) join.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(zm.getSessionById("public1"));
        Intent chat = nextStarted();
        assertEquals("public1", chat.getStringExtra("groupId"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void deepLinkRequestToJoinPrivateChannel() {
        zm.addChannel("private1", "Secret", false);
        DeepLinkManager.getInstance().addLink("https://chat.example/s1", "private1", null);
        open();
        postLink("https://chat.example/s1");
        // A private channel shows a list dialog; item 0 sends a join request and a toast confirms
        // it.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A null view is enough here because the item click is taken from the position.
        items.performItemClick(null, 0, 0);
        idle();
        assertEquals(fragment.getString(R.string.zm_deeplink_private_channel_request_to_join_channel_was_sent_380105),
                ShadowToast.getTextOfLatestToast());
        // A second request for the same channel shows a different toast.
        postLink("https://chat.example/s1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(fragment.getString(R.string.zm_deeplink_private_channel_request_multiple_error_44193),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkErrorDialog() {
        // The link maps to a channel the messenger does not have, so only an error dialog appears.
        DeepLinkManager.getInstance().addLink("https://chat.example/none", "nochannel", null);
        open();
        postLink("https://chat.example/none");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.zm_deeplink_error_no_channel_314719),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
