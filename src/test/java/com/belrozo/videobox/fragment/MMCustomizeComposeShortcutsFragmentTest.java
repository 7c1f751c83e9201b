/*
 * Tests the screen where a user orders and switches off compose shortcuts for a chat, opened the
 * way a chat opens it. setUp fills the messenger with myself, a one-to-one buddy session, a
 * channel with a thread and an announcement session, and sets file transfer policy and feature
 * support. Each test saves a shortcut list with config(), opens the screen for one session, and
 * reads back the listed types and row visibility. Some tests also read what back saved. Settings a
 * test flips stay flipped for the rest of that test.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ComposeShortcutOption;
import us.zoom.proguard.ComposeShortcutsAdapter;
import us.zoom.proguard.Messenger;
import us.zoom.proguard.ShortcutFeatures;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MMCustomizeComposeShortcutsFragmentTest {
    private Messenger messenger;
    private ZoomMessenger zoomMessenger;

    @Before
    public void setUp() {
        messenger = ZmInstanceHolder.getMessengerInstance();
        zoomMessenger = messenger.getZoomMessenger();
        // setUp resets the file transfer policy and feature support, which the first test changes
        // between opens.
        messenger.setFileTransferPolicy(false, 0);
        ShortcutFeatures.setSupported(true);
        zoomMessenger.setMyself(new ZoomBuddy("me@x", null, false, false, null));
        zoomMessenger.addSession("buddy@x", false);
        zoomMessenger.addBuddy(new ZoomBuddy("buddy@x", null, false, false, "+15550100"));
        zoomMessenger.addSession("channel@x", true).addMessage("thread1", "me@x");
        messenger.setAnnouncement("news@x");
        zoomMessenger.addSession("news@x", true);
    }

    @Test
    public void showsTheSessionsShortcutsFilteredForTheChat() {
        // The ids are shortcut types written as strings. The screen keeps 12 out of its list even
        // though it is saved here.
        config("2", "12", "3", "8", "9", "10", "11");
        messenger.setFileTransferPolicy(true, 0);
        SimpleActivity session = open("buddy@x", null, false);
        // photo, camera and file are gone, screen share is held out, and the video message row is hidden
        assertEquals("[8, 10, 11]", types(session).toString());
        // Type 8 stays in the list, but its row, at index 0 here, is hidden.
        assertEquals(View.GONE, adapter(session).getShortcuts().get(0).getVisibility());

        // With the policy switched back, the channel thread lists photo, camera and file again.
        messenger.setFileTransferPolicy(false, 0);
        SimpleActivity thread = open("channel@x", "thread1", true);
        // end-to-end: no GIF, and no video message
        assertEquals("[2, 3, 8, 9, 11]", types(thread).toString());
        assertEquals(View.GONE, adapter(thread).getShortcuts().get(2).getVisibility());

        // The same channel, with no thread and not end-to-end, keeps 10 and shows the video
        // message row at index 2.
        SimpleActivity plain = open("channel@x", null, false);
        assertEquals("[2, 3, 8, 9, 10, 11]", types(plain).toString());
        assertEquals(View.VISIBLE, adapter(plain).getShortcuts().get(2).getVisibility());
        // an announcement chat has no video message
        assertEquals(View.GONE, adapter(open("news@x", null, false)).getShortcuts().get(2).getVisibility());
        // With shortcut features unsupported, 10 also drops out of the same channel's list. The
        // setting is not reset within this test.
        ShortcutFeatures.setSupported(false);
        assertEquals("[2, 3, 8, 9, 11]", types(open("channel@x", null, false)).toString());
    }

    @Test
    public void dragAndToggleThenBackSavesWithScreenShareInPlace() {
        config("2", "3", "12", "9");
        SimpleActivity activity = open("buddy@x", null, false);
        RecyclerView list = activity.findViewById(R.id.shortcutsRV);

        // drag the file row (third) above the camera row (second)
        View handle = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.shortcutDragHandle);
        // The touch point is the handle's window position made relative to the list, plus one
        // pixel so that it lands inside the handle.
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] rvAt = new int[2];
        list.getLocationInWindow(rvAt);
        float x = at[0] - rvAt[0] + 1;
        float y = at[1] - rvAt[1] + 1;
        // The handle's height is taken as the row height for working out how far to move.
        int rowHeight = handle.getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of a quarter row each carry the touch up 1.5 rows, past the row above. The
        // clock advances 20 ms after each move, so the moves arrive spread out in time as in a
        // real drag.
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * rowHeight / 4f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 1.5f * rowHeight, 0));
        // A second of idling lets the drop settle before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 9 now sits above 3, so [2, 3, 9] has become [2, 9, 3].
        assertEquals("[2, 9, 3]", types(activity).toString());

        // switch photo off
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shortcutCheckBox).performClick();
        assertFalse(adapter(activity).getShortcuts().get(0).isChecked());

        // Back saves the list. Photo is stored as hidden rather than dropped, and 12, which the
        // list never showed, is written back at its original index, 2.
        activity.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2 hidden, 9, 12, 3]", saved());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backWithNothingChangedClosesAtOnce() {
        config("2", "12", "3");
        // The saved object is kept so that an identity check can prove nothing was written on back
        // without changes.
        IMProtos.ChatAppsCustomizedComposeShortcuts before = zoomMessenger.getCustomizedComposeShortcuts();
        SimpleActivity activity = open("buddy@x", null, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertSame(before, zoomMessenger.getCustomizedComposeShortcuts());
    }

    @Test
    public void resetToDefaultFromTheMoreMenuReloads() {
        config("11", "9");
        SimpleActivity activity = open("buddy@x", null, false);
        // The more button opens a context menu dialog, found by its tag. Its list is then searched
        // for inside the dialog window.
        activity.findViewById(R.id.moreOptionsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("us.zoom.proguard.ContextMenuDialog");
        ListView items = findList(menu.requireDialog().getWindow().getDecorView());
        // Row 0 is built through the adapter so that its label can be read and the row clicked.
        View reset = items.getAdapter().getView(0, null, items);
        assertEquals("Reset to default", ((TextView) reset).getText().toString());
        items.performItemClick(reset, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Reset deletes the saved list entirely, so the messenger holds null, and the screen
        // reloads the defaults.
        assertNull(zoomMessenger.getCustomizedComposeShortcuts());
        // the catalog's scrollable shortcuts, without the fixed ones
        assertEquals("[3, 2, 9, 10, 6, 7, 8, 11, 13]", types(activity).toString());
    }

    @Test
    public void anUpdateFromElsewhereReloads() {
        config("2", "3");
        SimpleActivity activity = open("buddy@x", null, false);
        // A new config saved while the screen is open shows up once the looper runs.
        config("3", "11");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3, 11]", types(activity).toString());
    }

    /**
     * Every id becomes an internal item, and the whole list replaces the saved config through the
     * messenger's update call.
     */
    private void config(String... ids) {
        List<IMProtos.CustomizedComposeShortcutItem> items = new ArrayList<>();
        for (String id : ids) {
            items.add(IMProtos.CustomizedComposeShortcutItem.newBuilder().setShortcutId(id).setIsInternal(true).build());
        }
        zoomMessenger.updateCustomizedComposeShortcutsConfig(
                IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder().addAllCustomizedComposeShortcuts(items).build(), "test");
    }

    /**
     * Writes the saved ids in order, adding " hidden" to each hidden one, in the form the drag
     * test asserts.
     */
    private String saved() {
        List<String> out = new ArrayList<>();
        for (IMProtos.CustomizedComposeShortcutItem item : zoomMessenger.getCustomizedComposeShortcuts().getCustomizedComposeShortcutsList()) {
            out.add(item.getShortcutId() + (item.getIsHide() ? " hidden" : ""));
        }
        return out.toString();
    }

    /** Opens the screen as a chat does, through its launcher. */
    private SimpleActivity open(String sessionId, String threadId, boolean isE2e) {
        // A bare activity with an added fragment plays the chat, and showWithThread starts the
        // screen for a result from that fragment.
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        chat.getSupportFragmentManager().beginTransaction().add(caller, "chat").commitNow();
        MMCustomizeComposeShortcutsFragment.showWithThread(caller, IMCustomizeComposeShortcutsFragment.class.getName(),
                sessionId, threadId, isE2e, false, 1001);
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent as a SimpleActivity.
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth-first through view groups. For a plain view that is not a list, the
        // instanceof test fails at once and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ComposeShortcutsAdapter adapter(SimpleActivity activity) {
        return (ComposeShortcutsAdapter) ((RecyclerView) activity.findViewById(R.id.shortcutsRV)).getAdapter();
    }

    /**
     * Lists the adapter's shortcut types in row order, including rows hidden by visibility, such
     * as 8 in a one-to-one chat.
     */
    private static List<Integer> types(SimpleActivity activity) {
        List<Integer> types = new ArrayList<>();
        for (ComposeShortcutOption option : adapter(activity).getShortcuts()) {
            types.add(option.getShortcut().getType());
        }
        return types;
    }
}
