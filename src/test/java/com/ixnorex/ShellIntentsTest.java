/*
 * Delivers intents to MainActivity through its ActivityController and broadcasts to
 * AppboyBroadcastReceiver, then checks what reaches Dart and Android: the pending deep link, log
 * entries, Branch events, notifications and started activities. Branch tests set
 * Shell.branchParams before a session starts, so BRANCH_SERVER answers with those referring
 * params; noBranchServer resets it after every test. Push broadcasts use the PUSH action prefix
 * with RECEIVED, OPENED or DELETED appended. Log lines come from Shell.captureLog, which must be
 * installed before the action that writes them.
 */
package com.ixnorex;

import static io.flutter.embedding.android.DartSide.call;
import static io.flutter.embedding.android.DartSide.listen;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ixnorex.platform_communication.LogEntry;
import com.ixnorex.platform_communication.LogLevel;

import io.flutter.embedding.android.DartSide;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.sdk.MeetingServiceImpl;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/** Intents Android delivers to MainActivity and AppboyBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ShellIntentsTest {
    private static final String PENDING = "PlatformGingerService.getPendingDeepLink", PUSH = "com.braze.push.intent.NOTIFICATION_";

    @After
    public void noBranchServer() {
        // branchParams is static, so without this reset one test's params would answer the next
        // test's Branch session.
        Shell.branchParams = null;
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    @Test
    public void onlyOwnLinksWithoutBranchBecomeThePendingDeepLink() {
        // A link of another scheme given at launch does not become the pending deep link.
        ActivityController<MainActivity> controller = Shell.launch("https://example.com/x");
        MainActivity activity = controller.get();
        assertEquals(asList(""), call(activity, PENDING));
        // newIntent delivers the link to the running activity; a link of the app's scheme is then
        // kept as pending.
        controller.newIntent(view("gingerio://open/b"));
        assertEquals(asList("gingerio://open/b"), call(activity, PENDING));
        // The same kind of link carrying the "branch_intent" extra is not stored, so the next read
        // is empty.
        controller.newIntent(view("gingerio://open/c").putExtra("branch_intent", true));
        assertEquals(asList(""), call(activity, PENDING));
    }

    @Test
    public void resumeAndPauseLogToDartAndResumeReturnsToTheMeeting() {
        ActivityController<MainActivity> controller = Shell.launch(null);
        MainActivity activity = controller.get();
        // Listening starts before the pause so both lifecycle entries are recorded. The comparison
        // below relies on LogEntry's equals matching text and level.
        List<Object> entries = listen(activity, "ModuleLoggingService.log");
        assertTrue(MainActivity.isVisible);
        controller.pause();
        assertFalse(MainActivity.isVisible);
        controller.resume();
        assertEquals(asList(new LogEntry("App Backgrounded", LogLevel.INFO), new LogEntry("App Foregrounded", LogLevel.INFO)), entries);
        // Before any join the meeting service is null, so a resume has nothing to return to.
        assertNull(ZoomSDK.getInstance().getMeetingService()); // no meeting: nothing to return to
        ZoomSDK.getInstance().setInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS);
        assertEquals(asList(true), call(activity, "PlatformVideoMeetingService.joinMeeting", "333", "Cy", "pw", "jwt"));
        // After a successful join, a pause and resume makes the meeting service report this
        // activity as the one it returned to.
        controller.pause().resume();
        assertSame(activity, ((MeetingServiceImpl) ZoomSDK.getInstance().getMeetingService()).getReturnedTo());
    }

    @Test
    public void branchSessionDefersClickedLinksAtStartAndForwardsThemLater() throws Exception {
        List<String> log = Shell.captureLog(PlatformService.class);
        // With "+clicked_branch_link" set at the first launch, the link is logged at INFO as
        // deferred and stored as the pending deep link.
        Shell.branchParams = new JSONObject().put("+clicked_branch_link", true).put("deeplink", "gingerio://open/br");
        ActivityController<MainActivity> controller = Shell.launch(null);
        MainActivity activity = controller.get();
        DartSide.await(() -> log.contains("INFO Deferred Branch Deeplink: gingerio://open/br"));
        assertEquals(asList("gingerio://open/br"), call(activity, PENDING));

        // The Flutter UI counts as drawn before the later links, which are then expected as
        // receivedBranchEvent messages instead of a pending link.
        DartSide.firstFrame(activity);
        List<Object> events = listen(activity, "ModuleGingerService.receivedBranchEvent");
        // Without "+clicked_branch_link" the logged text is the message Android's JSONObject gives
        // for a missing key.
        Shell.branchParams = new JSONObject().put("~channel", "mail"); // not a clicked link: logged as the code says
        reopen(controller, "https://ginger.app.link/b1");
        DartSide.await(() -> log.contains("SEVERE BRANCH EVENT: No value for +clicked_branch_link"));
        assertTrue(log.contains("SEVERE BRANCH EVENT: No value for +clicked_branch_link"));
        Shell.branchParams = new JSONObject().put("+clicked_branch_link", true).put("deeplink", "gingerio://open/b2");
        reopen(controller, "https://ginger.app.link/b2");
        DartSide.await(() -> !events.isEmpty());
        // The event carries the referring params as a JSON string, so the deeplink is read back by
        // parsing it.
        assertEquals("gingerio://open/b2", new JSONObject((String) events.get(0)).getString("deeplink"));
        // A link forwarded as an event is not also left as the pending deep link.
        assertEquals(asList(""), call(activity, PENDING));
    }

    /** The app goes to the background, and a link brings it back. */
    private static void reopen(ActivityController<MainActivity> controller, String link) {
        // Pause and stop before the new intent, then restart, start and resume, so the app passes
        // through background and foreground with the link already set when it comes back.
        controller.pause().stop();
        controller.newIntent(view(link));
        controller.restart().start().resume();
    }

    @Test
    public void pushReceivedForwardsItsIdsAndClearsNotificationsWhileVisible() {
        List<String> log = Shell.captureLog(PlatformService.class);
        ActivityController<MainActivity> controller = Shell.launch(null);
        NotificationManager notifications = Shell.app().getSystemService(NotificationManager.class);
        Notification shown = new Notification.Builder(Shell.app(), "push").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        Bundle extra = new Bundle();
        extra.putString("message_id", "m1");
        extra.putInt("task_id", 7);
        // Notification 1 is posted and the RECEIVED broadcast arrives while the activity is
        // resumed, so every notification is expected to be cleared (size 0).
        notifications.notify(1, shown);
        Shell.app().sendBroadcast(new Intent(PUSH + "RECEIVED").putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        // After the pause the activity is no longer visible, so notification 2 stays; the second
        // payload lacks task_id.
        controller.pause();
        extra.remove("task_id");
        notifications.notify(2, shown);
        Shell.app().sendBroadcast(new Intent(PUSH + "RECEIVED").putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        // The logged bundle text shows a missing task_id as empty after "task_id=", as the second
        // line expects.
        assertTrue(log.contains("FINE Received push notification: {message_id=m1, task_id=7}"));
        assertTrue(log.contains("FINE Received push notification: {message_id=m1, task_id=}"));
    }

    @Test
    public void pushOpenedIsRoutedByBrazeOtherActionsOnlyLog() {
        List<String> log = Shell.captureLog(PlatformService.class);
        Bundle extras = new Bundle();
        extras.putString("uri", "gingerio://open/p");
        // DELETED and an unknown action, sent explicitly to AppboyBroadcastReceiver, must start
        // nothing and write nothing to PlatformService's log.
        for (String action : asList(PUSH + "DELETED", "com.ixnorex.OTHER")) {
            Shell.app().sendBroadcast(new Intent(action).setClass(Shell.app(), AppboyBroadcastReceiver.class).putExtras(extras));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Shell.app()).getNextStartedActivity());
        assertTrue(log.isEmpty());
        // OPENED with a "uri" extra starts both a VIEW for that link and MainActivity. Without the
        // extra, only MainActivity is started.
        assertEquals(asList("gingerio://open/p", MainActivity.class.getName()), opened(new Intent(PUSH + "OPENED").putExtras(extras)));
        assertEquals(asList(MainActivity.class.getName()), opened(new Intent(PUSH + "OPENED")));
    }

    /** Broadcasts the intent and lists the activities started, latest first: the class, or the link for a VIEW. */
    private static List<String> opened(Intent intent) {
        Shell.app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new java.util.ArrayList<>();
        // Drains every started activity, so starts left over from earlier broadcasts would show up
        // in the same list.
        for (Intent i; (i = shadowOf(Shell.app()).getNextStartedActivity()) != null; ) {
            started.add(Intent.ACTION_VIEW.equals(i.getAction()) ? i.getDataString() : i.getComponent().getClassName());
        }
        return started;
    }
}
