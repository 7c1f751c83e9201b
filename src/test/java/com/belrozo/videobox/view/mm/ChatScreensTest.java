/*
 * Drives chat screens under Robolectric the way the app reaches them. A Caller fragment calls a
 * screen's start or show helper, the intent it fires is taken from the activity shadow, and the
 * screen is opened in a fresh SimpleActivity. After each step the main looper is idled so that
 * posted work and fragment transactions finish before anything is asserted. The messenger engine
 * from ZmInstanceHolder and ReminderRepository.INSTANCE are shared state: tests seed them first,
 * then read them back to see what a screen asked for. Outcomes are checked through activity
 * results, fragment result listeners, toasts, snackbars and the event log.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.IMCustomizeComposeShortcutsFragment;
import com.belrozo.videobox.fragment.MMCustomizeComposeShortcutsFragment;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.ScanQRCodeFragment;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.MMSelectSessionAndBuddyDialog;
import us.zoom.proguard.RemindMeAdapter;
import us.zoom.proguard.RemindMeHost;
import us.zoom.proguard.RemindMeItem;
import us.zoom.proguard.ReminderRepository;
import us.zoom.proguard.WaitingDialog;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * The picker is looked up under this tag in the caller's parent fragment manager. If it
     * differs from the tag show uses, showPicker returns null.
     */
    private static final String DIALOG_TAG = "MMSelectSessionAndBuddyFragment";

    /** Starts SimpleActivity as the app does, hosting the named fragment; returns that activity's controller. */
    private static ActivityController<SimpleActivity> host(String fragmentClass, Bundle args) {
        // The fragment class name and its arguments travel as intent extras. SimpleActivity places
        // that fragment in android.R.id.content, which is where caller() and open() look for it.
        // setup() runs the activity through create, start and resume.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, fragmentClass)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup();
    }

    /** A screen that opens another for a result, as a chat does, and keeps the result it gets back. */
    public static class Caller extends Fragment {
        /**
         * Both fields are package-private so the QR test can read what onActivityResult stored
         * after the result is routed back by hand.
         */
        int resultCode;
        Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            result = data;
        }
    }

    /**
     * Returns a bare Caller fragment whose activity's shadow records every intent that fragment
     * starts.
     */
    private static Fragment caller() {
        SimpleActivity activity = host(Caller.class.getName(), null).get();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the screen the intent names, as Android would, and returns its hosted fragment. */
    private static Fragment open(Intent intent) {
        // Robolectric records started activities without launching them, so the captured intent is
        // launched here in a new activity.
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // MMConvertToChannelFragment

    private static ZoomMessenger engine() {
        // Tests seed groups, sessions and buddies here before opening a screen. Afterwards they
        // read session names back to see what the screen changed.
        return ZmInstanceHolder.getMessengerInstance().getZoomMessenger();
    }

    /** Opens the convert screen for the group as MMConvertToChannelFragment.Companion.start does. */
    private static MMConvertToChannelFragment openConvert(String groupJid) {
        Fragment caller = caller();
        MMConvertToChannelFragment.Companion.start(caller, groupJid, 3);
        // The intent start fired is captured and opened in its own activity. Idling afterwards
        // lets work posted during creation finish before the caller asserts anything.
        Intent intent = shadowOf(caller.requireActivity()).getNextStartedActivity();
        MMConvertToChannelFragment screen = (MMConvertToChannelFragment) open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The element type is inferred from the call site, so the cast happens there. An id missing
     * from the layout yields null.
     */
    private static <T extends View> T view(Fragment screen, int id) {
        return screen.requireView().findViewById(id);
    }

    @Test
    public void convert_start_blankJidOpensNothing_elseShowsWarningAndTopic() {
        Fragment caller = caller();
        // Both a blank jid (" ") and a null jid must be refused before any intent is built, so the
        // shadow has nothing recorded.
        MMConvertToChannelFragment.Companion.start(caller, " ", 3);
        MMConvertToChannelFragment.Companion.start(caller, null, 3);
        assertNull(shadowOf(caller.requireActivity()).getNextStartedActivity());

        engine().addGroup("g1@x", "Design team");
        MMConvertToChannelFragment screen = openConvert("g1@x");
        // The group name read from the engine appears twice: formatted into the warning text and
        // pre-filled as the editable topic.
        assertEquals(screen.getString(R.string.zm_convert_to_channel_warn_msg_312009, "Design team"),
                ((TextView) view(screen, R.id.descText)).getText().toString());
        assertEquals("Design team", ((EditText) view(screen, R.id.editChatTopic)).getText().toString());
    }

    @Test
    public void convert_topicEnablesConvert_clearButtonClears_backCloses() {
        // An empty name gives an empty topic, so the screen starts with convert disabled and the
        // clear button hidden.
        engine().addGroup("g2@x", "");
        MMConvertToChannelFragment screen = openConvert("g2@x");
        EditText topic = view(screen, R.id.editChatTopic);
        View convert = view(screen, R.id.btnConvert);
        View clear = view(screen, R.id.clearAllButton);
        assertTrue(!convert.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());

        // Whitespace alone shows the clear button but keeps convert disabled. The button follows
        // the raw text length, while enabling follows the trimmed text. " Ops " trims to "Ops", so
        // it enables convert.
        topic.setText("   ");
        assertTrue(!convert.isEnabled());
        assertEquals(View.VISIBLE, clear.getVisibility());
        topic.setText(" Ops ");
        assertTrue(convert.isEnabled());

        // Clearing returns both controls to their starting state: convert disabled and the clear
        // button gone.
        clear.performClick();
        assertEquals("", topic.getText().toString());
        assertTrue(!convert.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());

        view(screen, R.id.btnBack).performClick();
        assertTrue(screen.requireActivity().isFinishing());
    }

    @Test
    public void convert_sendsTrimmedTopic_waitsThenFinishesOk() {
        engine().addGroup("g3@x", "Old");
        MMConvertToChannelFragment screen = openConvert("g3@x");
        ((EditText) view(screen, R.id.editChatTopic)).setText("  New name ");
        view(screen, R.id.btnConvert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The waiting dialog is found by its class name in the parent fragment manager. It is not
        // cancelable, so it cannot be dismissed while the engine's answer is pending.
        Fragment waiting = screen.getParentFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
        assertTrue(((DialogFragment) waiting).requireDialog().isShowing());
        assertTrue(!((DialogFragment) waiting).isCancelable());

        // Simulates the engine's callback for g3@x with code 0. After it, the session carries the
        // trimmed name, the waiting dialog is gone and the activity finishes with RESULT_OK.
        engine().onConvertGroupToChannel("g3@x", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New name", engine().getSessionById("g3@x").getName());
        assertNull(screen.getParentFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        assertTrue(screen.requireActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.requireActivity()).getResultCode());
    }

    @Test
    public void convert_errorCodesShowTheirToast_othersTheUnknownErrorSnackbar() {
        engine().addGroup("g4@x", "Team");
        MMConvertToChannelFragment screen = openConvert("g4@x");
        // Each row pairs a result code with the toast it must produce. Codes 55 and 57 map to the
        // same topic-failed text, and ERROR_SAME_GROUP_NAME maps to the duplicate-name text.
        int[][] codes = {{10, R.string.zm_msg_disconnected_try_again}, {55, R.string.zm_mm_msg_change_group_topic_failed_383011},
                {57, R.string.zm_mm_msg_change_group_topic_failed_383011},
                {MMConvertToChannelFragment.ERROR_SAME_GROUP_NAME, R.string.zm_mm_create_same_group_name_error_59554}};
        for (int[] code : codes) {
            // Convert is clicked again on every pass so that a request is pending before each
            // callback arrives.
            view(screen, R.id.btnConvert).performClick();
            engine().onConvertGroupToChannel("g4@x", code[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
        // Four codes produce four toasts, one for each pass.
        assertEquals(4, ShadowToast.shownToastCount());

        view(screen, R.id.btnConvert).performClick();
        // Code 99 is not in the table. The toast count stays at 4, the unknown-error snackbar
        // appears instead, and the activity keeps running.
        engine().onConvertGroupToChannel("g4@x", 99);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        TextView snackbar = screen.requireActivity().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.zm_alert_unknown_error), snackbar.getText().toString());
        assertTrue(!screen.requireActivity().isFinishing());
    }

    @Test
    public void convert_refusedForAnUnknownGroup_closesTheWaitAndShowsTheError() {
        // No group was seeded for unknown@x. The convert click is refused without any engine
        // callback: no waiting dialog is left behind and the unknown-error snackbar shows.
        MMConvertToChannelFragment screen = openConvert("unknown@x");
        ((EditText) view(screen, R.id.editChatTopic)).setText("Ops");
        view(screen, R.id.btnConvert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getParentFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        TextView snackbar = screen.requireActivity().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.zm_alert_unknown_error), snackbar.getText().toString());
    }

    // RemindMeSheetFragment, opened with the arguments its companion names over its host, the compose shortcuts screen

    private Fragment sheetHost;

    /**
     * Resets the schedule result to 0 on every open, so a failure a test sets for one step does
     * not carry into the next. The sheet is shown in the child fragment manager of the compose
     * shortcuts screen, which must be a RemindMeHost and is kept in sheetHost for later lookups.
     * The arguments carry message m1, server time 500, group true and the given action. The
     * session id is included only when one is passed.
     */
    private MMRemindMeSheetFragment openSheet(String sessionId, RemindMeSheetFragment.Action action) {
        ReminderRepository.INSTANCE.setScheduleResult(0);
        engine().addSession("chat@x", false);
        Fragment chat = caller();
        // The compose shortcuts screen is started for a result, so the intent is read from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        MMCustomizeComposeShortcutsFragment.show(chat, IMCustomizeComposeShortcutsFragment.class.getName(), "chat@x", 1);
        sheetHost = open(shadowOf(chat.requireActivity()).getNextStartedActivityForResult().intent);
        assertTrue(sheetHost instanceof RemindMeHost);
        Bundle args = new Bundle();
        // The key is left out entirely, not set to null, so the missing-session test covers the
        // sheet reading an absent id.
        if (sessionId != null) {
            args.putString(RemindMeSheetFragment.INPUT_EXTRA_SESSION_ID, sessionId);
        }
        args.putString(RemindMeSheetFragment.INPUT_EXTRA_MESSAGE_ID, "m1");
        // Reminders are stored by session id and this server time, which is why every check calls
        // getReminderInfo(session, 500L).
        args.putLong(RemindMeSheetFragment.EXTRA_SERVER_TIME, 500L);
        args.putBoolean(RemindMeSheetFragment.EXTRA_IS_MSG_FROM_GROUP, true);
        args.putSerializable(RemindMeSheetFragment.EXTRA_REMINDER_ACTION, action);
        MMRemindMeSheetFragment sheet = new MMRemindMeSheetFragment();
        sheet.setArguments(args);
        sheet.show(sheetHost.getChildFragmentManager(), RemindMeSheetFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /**
     * Robolectric runs no real layout pass. The list is measured 480 px wide with unbounded
     * height, so all six rows are bound before findViewHolderForAdapterPosition. That method
     * returns null for a position that has not been bound.
     */
    private static View row(MMRemindMeSheetFragment sheet, int position) {
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Dismissal is committed asynchronously, so the looper is idled before isAdded is checked.
     */
    private static boolean closed(MMRemindMeSheetFragment sheet) {
        shadowOf(Looper.getMainLooper()).idle();
        return !sheet.isAdded();
    }

    @Test
    public void remindMe_listsThirtyMinutesToNextMondayAndCustom() {
        ReminderRepository.INSTANCE.setEnabled(true);
        MMRemindMeSheetFragment sheet = openSheet("s1", null);
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerView);
        RemindMeAdapter adapter = (RemindMeAdapter) list.getAdapter();
        // Six items, with reminder types 172 to 177 in order: the custom item at position 5 is
        // 177.
        assertEquals(6, adapter.getItemCount());
        // Fixed delays in milliseconds: 30 min is 1,800,000, one hour is 3,600,000 and three hours
        // is 10,800,000.
        long[] delays = {30 * 60_000L, 60 * 60_000L, 180 * 60_000L};
        int[] titles = {R.string.zm_mm_reminders_me_in_thirty_minutes_285622, R.string.zm_mm_reminders_me_in_an_hour_285622,
                R.string.zm_mm_reminders_in_three_hours_285622, R.string.zm_mm_reminders_in_tomorrow_at_nine_285622,
                R.string.zm_mm_reminders_next_monday_414206, R.string.zm_mm_reminders_custom_285622};
        for (int i = 0; i < 6; i++) {
            RemindMeItem item = adapter.getItem(i);
            assertEquals(sheet.getString(titles[i]), ((TextView) row(sheet, i)).getText().toString());
            assertEquals(172 + i, item.getReminderType());
            if (i < 3) {
                assertEquals(delays[i], item.getDelayMillis());
            } else if (i < 5) {
                // Tomorrow at nine and next Monday depend on the current clock. They are only
                // bounded: positive and at most 7 × 24 × 3,600,000 = 604,800,000 ms.
                assertTrue(item.getDelayMillis() > 0 && item.getDelayMillis() <= 7 * 24 * 3600_000L);
            }
        }
        assertEquals(0, adapter.getItem(5).getDelayMillis());
    }

    @Test
    public void remindMe_timeItem_schedulesInSecondsKeepingTheNote_toastsOnFailure_andDismisses() {
        ReminderRepository repo = ReminderRepository.INSTANCE;
        repo.setEnabled(true);
        // A reminder already exists for s2 at time 500, with a 60 s timeout and a note. The click
        // must replace the timeout but keep the note.
        repo.scheduleReminder("s2", 500L, 60, "call back");
        MMRemindMeSheetFragment sheet = openSheet("s2", null);
        row(sheet, 0).performClick();
        assertTrue(closed(sheet));
        // The 30-minute row schedules 1,800,000 ms / 1000 = 1800 seconds.
        assertEquals(1800, repo.getReminderInfo("s2", 500L).getTimeout());
        assertEquals("call back", repo.getReminderInfo("s2", 500L).getNote());

        sheet = openSheet("s2", null);
        // This is set after openSheet, which resets the result to 0. Code 3 makes scheduling fail,
        // so the three-hour row leaves the timeout at 1800 and only a toast shows. The sheet still
        // closes.
        repo.setScheduleResult(3);
        row(sheet, 2).performClick();
        assertTrue(closed(sheet));
        assertEquals(1800, repo.getReminderInfo("s2", 500L).getTimeout());
        assertEquals(sheetHost.getString(R.string.zm_mm_reminders_reminder_error_285622), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindMe_missingSessionId_schedulesUnderNoSessionNotTheTextNull() {
        ReminderRepository.INSTANCE.setEnabled(true);
        row(openSheet(null, null), 1).performClick();
        // With no session id the one-hour reminder (3600 s) is stored under the empty string, not
        // under the text "null".
        assertEquals(3600, ReminderRepository.INSTANCE.getReminderInfo("", 500L).getTimeout());
        assertNull(ReminderRepository.INSTANCE.getReminderInfo("null", 500L));
    }

    @Test
    public void remindMe_custom_dismissesAndHandsTheMessageToTheHost_withNoActionYet() {
        ReminderRepository.INSTANCE.setEnabled(true);
        MMRemindMeSheetFragment sheet = openSheet("s3", RemindMeSheetFragment.Action.SET);
        List<Bundle> results = new ArrayList<>();
        // The listener is registered on the host's child fragment manager, the one the sheet was
        // shown in, with the host as its lifecycle owner.
        sheetHost.getChildFragmentManager().setFragmentResultListener(MMRemindMeSheetFragment.RESULT_CUSTOM_REMINDER,
                sheetHost, (key, bundle) -> results.add(bundle));
        // The event count is taken first so the check afterwards can show that the custom row
        // logged nothing.
        int events = ZoomLogEventTracking.getEvents().size();
        row(sheet, 5).performClick();
        assertTrue(closed(sheet));
        assertEquals(1, results.size());
        assertEquals("m1", results.get(0).getString(RemindMeSheetFragment.INPUT_EXTRA_MESSAGE_ID));
        assertEquals(events, ZoomLogEventTracking.getEvents().size());
        // Choosing custom only hands message m1 to the host. No reminder is scheduled for s3.
        assertNull(ReminderRepository.INSTANCE.getReminderInfo("s3", 500L));
    }

    @Test
    public void remindMe_cancelDismisses_andDisabledRemindersToastAndDismiss() {
        ReminderRepository.INSTANCE.setEnabled(true);
        MMRemindMeSheetFragment sheet = openSheet("s4", null);
        // Cancel closes the sheet without scheduling anything.
        sheet.requireView().findViewById(R.id.btnCancel).performClick();
        assertTrue(closed(sheet));
        assertNull(ReminderRepository.INSTANCE.getReminderInfo("s4", 500L));

        ReminderRepository.INSTANCE.setEnabled(false);
        // With reminders disabled, the sheet closes right after opening, with no click, and shows
        // the disabled toast.
        sheet = openSheet("s4", null);
        assertTrue(closed(sheet));
        assertEquals(sheetHost.getString(R.string.zm_mm_reminders_disabled_285622), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindMe_setEditRescheduleActions_callTheHelper() {
        ReminderRepository.INSTANCE.setEnabled(true);
        // Row 1 is the one-hour item, logged as IN_1_HOUR. isGroup=true comes from
        // EXTRA_IS_MSG_FROM_GROUP.
        for (RemindMeSheetFragment.Action action : RemindMeSheetFragment.Action.values()) {
            row(openSheet("s5", action), 1).performClick();
            List<String> events = ZoomLogEventTracking.getEvents();
            String chat = "IN_1_HOUR ChatEntityInfo(sessionId=s5, isGroup=true)";
            // The second-to-last event is the reminder event. For SET it names only the chat
            // entity. For every other action it also names the message entity with m1. The last
            // event is always a RemindMeFixedTime entry.
            assertEquals(action == RemindMeSheetFragment.Action.SET ? "Reminder SET " + chat
                            : "Reminder " + action + " " + chat + " ChatMessageEntityInfo(sessionId=s5, messageId=m1)",
                    events.get(events.size() - 2));
            assertTrue(events.get(events.size() - 1).startsWith("RemindMeFixedTime "));
        }
    }

    // ScanQRCodeFragment

    @Test
    public void scanQRCode_show_and_route_openTheScanScreenWithItsTitle() {
        // show and shows each start the scan screen for a result, with request codes 7 and 8. Both
        // captured intents must open a ScanQRCodeFragment with the same title.
        Fragment caller = caller();
        ShadowActivity shadow = shadowOf(caller.requireActivity());

        ScanQRCodeFragment.show(caller, 7);
        ShadowActivity.IntentForResult viaShow = shadow.getNextStartedActivityForResult();
        ScanQRCodeFragment.shows(caller, 8);
        ShadowActivity.IntentForResult viaRoute = shadow.getNextStartedActivityForResult();

        for (ShadowActivity.IntentForResult started : new ShadowActivity.IntentForResult[] {viaShow, viaRoute}) {
            Fragment screen = open(started.intent);
            assertTrue(screen instanceof ScanQRCodeFragment);
            assertEquals("Scan QR code", ((TextView) screen.requireView().findViewById(R.id.txtTitle)).getText().toString());
        }
    }

    @Test
    public void scanQRCode_asksForTheCamera_thenPreviewsAndReturnsTheFirstCodeRead() throws Exception {
        Fragment caller = caller();
        // The first open runs without the camera permission. The screen must request CAMERA and
        // must not open a camera yet.
        ScanQRCodeFragment.show(caller, 7);
        Intent intent = shadowOf(caller.requireActivity()).getNextStartedActivityForResult().intent;
        ScanQRCodeFragment screen = (ScanQRCodeFragment) open(intent);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(screen.requireActivity()).getLastRequestedPermission().requestedPermissions);
        assertNull(screen.getCamera());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the permission is granted, the same intent is opened again, now with the camera
        // allowed.
        screen = (ScanQRCodeFragment) open(intent);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view(screen, R.id.surfaceView)).getFakeSurfaceHolder();
        // The fake surface holder does not fire its callbacks on its own. Calling surfaceCreated
        // on each registered callback lets the screen open the camera and start its preview on
        // that holder.
        surface.getCallbacks().forEach(callback -> callback.surfaceCreated(surface));
        ShadowCamera camera = shadowOf(screen.getCamera());
        assertTrue(camera.isPreviewing());
        assertSame(surface, camera.getPreviewDisplay());

        // 640 × 480 luma bytes plus half as many interleaved chroma bytes gives 460,800 bytes. An
        // all-zero frame holds no code, so the screen keeps running.
        byte[] frame = new byte[640 * 480 * 3 / 2]; // the camera's NV21 preview frame, 640x480
        camera.invokePreviewCallback(frame);
        assertTrue(!screen.requireActivity().isFinishing());
        BitMatrix code = new QRCodeWriter().encode("https://meet.example.test/j/8675309", BarcodeFormat.QR_CODE, 640, 480);
        // Only the first 640 × 480 bytes, the luma plane, are filled, row by row: byte i is column
        // i % 640 of row i / 640. A dark module becomes 0 and a light one 255, and the chroma
        // bytes stay zero.
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
        }
        camera.invokePreviewCallback(frame);
        // The first frame that decodes finishes the scan activity.
        assertTrue(screen.requireActivity().isFinishing());
        ShadowActivity scan = shadowOf(screen.requireActivity());
        // The shadow does not deliver results between activities, so the scan activity's result
        // code and intent are passed to the caller's activity, which routes them to
        // Caller.onActivityResult.
        shadowOf(caller.requireActivity()).receiveResult(intent, scan.getResultCode(), scan.getResultIntent()); // as Android hands it back
        assertEquals(Activity.RESULT_OK, ((Caller) caller).resultCode);
        // The decoded text comes back unchanged in the ARG_RESULT_URL extra.
        assertEquals("https://meet.example.test/j/8675309", ((Caller) caller).result.getStringExtra(ScanQRCodeFragment.ARG_RESULT_URL));
    }

    @Test
    public void scanQRCode_shows_fromDetachedFragment_opensNothing() {
        Fragment caller = caller();
        ShadowActivity shadow = shadowOf(caller.requireActivity());
        // This fragment was never attached to an activity, so shows must start nothing, and the
        // caller's activity records no intent.
        ScanQRCodeFragment.shows(new Fragment(), 8);
        assertNull(shadow.getNextStartedActivity());
    }

    // MMSelectSessionAndBuddyDialog

    private static MMSelectSessionAndBuddyDialog showPicker(Fragment caller) {
        // The three flags land as containE2E true, containBlock false and containMyNotes true. Ui
        // mode 2, selected session s1 and source type 5 are stored as given. Request code 11 and
        // result key "pick" come back with the chosen session.
        Bundle resultData = new Bundle();
        resultData.putString("shareFile", "a.png");
        MMSelectSessionAndBuddyDialog.show(caller, resultData, true, false, true, 2, "s1", 5, 11, "pick");
        shadowOf(Looper.getMainLooper()).idle();
        return (MMSelectSessionAndBuddyDialog) caller.getParentFragmentManager().findFragmentByTag(DIALOG_TAG);
    }

    @Test
    public void selectSession_show_refusesDuplicateAndPassesItsArguments() {
        Fragment caller = caller();
        MMSelectSessionAndBuddyDialog first = showPicker(caller);
        // A second show with the tag already present returns the existing dialog. Exactly one
        // picker is left in the manager.
        assertSame(first, showPicker(caller));
        assertEquals(1, caller.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MMSelectSessionAndBuddyDialog).count());

        Bundle args = first.requireArguments();
        // resultData is stored as a nested Bundle under "resultData", not merged into the
        // arguments.
        assertEquals("a.png", args.getBundle("resultData").getString("shareFile"));
        assertTrue(args.getBoolean("containE2E"));
        assertTrue(!args.getBoolean("containBlock"));
        assertTrue(args.getBoolean("containMyNotes"));
        assertEquals(2, args.getInt("searchSelectedUiMode"));
        assertEquals("s1", args.getString("searchSelectedSessionId"));
        assertEquals(5, args.getInt("searchSourceType"));
    }

    @Test
    public void selectSession_showsAtSeventyPercentOfTheScreen() {
        Dialog dialog = showPicker(caller()).requireDialog();
        assertTrue(dialog.isShowing());
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // The cast truncates. On a 1080-pixel-wide display, for example, 1080 × 0.7 = 756.0 gives
        // 756, and the height is worked out the same way.
        assertEquals((int) (metrics.widthPixels * 0.7f), attrs.width);
        assertEquals((int) (metrics.heightPixels * 0.7f), attrs.height);
    }

    @Test
    public void selectSession_deliversTheChosenSessionToTheCallersKey_andDismissCloses() {
        Fragment caller = caller();
        FragmentManager fm = caller.getParentFragmentManager();
        List<Bundle> results = new ArrayList<>();
        // The listener is registered before the dialog is shown, under the same "pick" key passed
        // to show.
        fm.setFragmentResultListener("pick", caller, (key, bundle) -> results.add(bundle));
        MMSelectSessionAndBuddyDialog dialog = showPicker(caller);

        Bundle chosen = new Bundle();
        chosen.putString("sessionId", "group@x");
        // The delivered bundle is the chosen one plus the requestCode 11 given to show. It arrives
        // without idling the looper.
        dialog.setTabletFragmentResult(chosen);
        assertEquals(1, results.size());
        assertEquals("group@x", results.get(0).getString("sessionId"));
        assertEquals(11, results.get(0).getInt("requestCode"));

        // Dismissing removes only the dialog. The caller and its activity stay in place.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag(DIALOG_TAG));
        assertNotNull(caller.getActivity());
        assertTrue(!caller.requireActivity().isFinishing());
    }

    @Test
    public void selectSession_listsWhatTheArgumentsAllow_andATapDeliversTheIdWithResultData() {
        ZoomMessenger engine = engine();
        // Seeds one session of each kind the flags filter: the user's own session, a group, a
        // blocked session, an E2E session and two buddies.
        engine.setMyself(new ZoomBuddy("me@pick", null, false, false, null));
        engine.addSession("me@pick", false);
        engine.addGroup("team@pick", "Pick team");
        engine.addSession("blocked@pick", false);
        ZmInstanceHolder.getMessengerInstance().blockUser("blocked@pick");
        engine.addSession("secret@pick", false);
        engine.setE2EChat("secret@pick");
        engine.addBuddy(new ZoomBuddy("ann@pick", null, false, false, null));
        engine.addBuddy(new ZoomBuddy("bob@pick", null, false, false, null));
        Fragment caller = caller();
        List<Bundle> results = new ArrayList<>();
        caller.getParentFragmentManager().setFragmentResultListener("pick", caller, (key, bundle) -> results.add(bundle));

        Bundle resultData = new Bundle();
        resultData.putString("shareFile", "a.png");
        // All three flags are false, so the own, blocked and E2E sessions must be hidden, and the
        // row for the selected id passed in is checked.
        MMSelectSessionAndBuddyDialog.show(caller, resultData, false, false, false, 0, "bob@pick", 0, 11, "pick");
        // The dialog's root view is the list itself.
        ListView list = (ListView) caller.getParentFragmentManager().findFragmentByTag(DIALOG_TAG).requireView();
        List<String> shown = rows(list);
        assertTrue(shown.containsAll(List.of("Pick team", "ann@pick", "bob@pick")));
        assertTrue(!shown.contains("me@pick") && !shown.contains("blocked@pick") && !shown.contains("secret@pick"));
        assertEquals(shown.indexOf("bob@pick"), list.getCheckedItemPosition());

        // Tapping the group row delivers its jid, the original resultData and request code 11,
        // then closes the dialog.
        list.performItemClick(null, shown.indexOf("Pick team"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("team@pick", results.get(0).getString("sessionId"));
        assertEquals("a.png", results.get(0).getBundle("resultData").getString("shareFile"));
        assertEquals(11, results.get(0).getInt("requestCode"));
        assertNull(caller.getParentFragmentManager().findFragmentByTag(DIALOG_TAG));

        // With every flag true and no resultData or selection, the own, blocked and E2E sessions
        // are listed as well.
        MMSelectSessionAndBuddyDialog.show(caller, null, true, true, true, 0, null, 0, 11, "pick");
        list = (ListView) caller.getParentFragmentManager().findFragmentByTag(DIALOG_TAG).requireView();
        assertTrue(rows(list).containsAll(List.of("Pick team", "me@pick", "blocked@pick", "secret@pick", "ann@pick", "bob@pick")));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are plain strings: a group shows its name and a buddy its jid.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }
}
