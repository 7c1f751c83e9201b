/*
 * Tests each platform channel from the Dart side: DartSide.call sends to a MainActivity from
 * Shell.launch, and the test checks the reply and the Android or SDK state the call should change.
 * Replies arrive as lists: a one-element list holds the value, [null] for methods without a
 * result, and an error reply starts with the exception's class name. Because every test launches
 * through Shell, PlatformService, Braze, Branch and the meeting SDK start fresh each time. Push
 * token answers are set through Shell.token before the call that reads them.
 */
package com.ixnorex;

import static io.flutter.embedding.android.DartSide.call;
import static io.flutter.embedding.android.DartSide.listen;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.braze.Braze;
import com.ixnorex.platform_communication.PlatformGingerServiceImpl;

import io.flutter.embedding.android.DartSide;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.MeetingServiceImpl;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/** The platform channels Dart calls through MainActivity's engine messenger. */
@RunWith(RobolectricTestRunner.class)
public class ShellChannelsTest {
    /**
     * These are the API part of a channel name; DartSide adds its PREFIX, so the full channel is
     * PREFIX plus, for example, GINGER plus "isDevicePincodeEnabled".
     */
    private static final String GINGER = "PlatformGingerService.", PUSH = "PlatformPushNotificationService.";

    @Test
    public void pincodeIsTheKeyguardsAnswer() {
        MainActivity activity = Shell.launch(null).get();
        KeyguardManager keyguard = (KeyguardManager) Shell.app().getSystemService(Context.KEYGUARD_SERVICE);
        // Flipping the keyguard between two calls on one activity shows the answer is read per
        // call, not stored at launch.
        shadowOf(keyguard).setIsDeviceSecure(true);
        assertEquals(asList(true), call(activity, GINGER + "isDevicePincodeEnabled"));
        shadowOf(keyguard).setIsDeviceSecure(false);
        assertEquals(asList(false), call(activity, GINGER + "isDevicePincodeEnabled"));
    }

    @Test
    public void clearOldPreferencesEmptiesBothFilesOnly() {
        MainActivity activity = Shell.launch(null).get();
        // Mode 0 is MODE_PRIVATE; the file named "other" is the control that must keep its value.
        SharedPreferences user = Shell.app().getSharedPreferences("FlotTrial", 0), chat = Shell.app().getSharedPreferences("chat_prefs", 0),
                other = Shell.app().getSharedPreferences("other", 0);
        user.edit().putString("a", "1").commit();
        chat.edit().putBoolean("b", true).commit();
        other.edit().putString("c", "3").commit();
        assertEquals(asList(true), call(activity, GINGER + "clearOldPreferences"));
        assertTrue(user.getAll().isEmpty() && chat.getAll().isEmpty());
        assertEquals("3", other.getString("c", null));
        // New data after a first clear shows clearing works on every call, not just once.
        chat.edit().putString("d", "4").commit();
        assertEquals(asList(true), call(activity, GINGER + "clearOldPreferences"));
        assertTrue(chat.getAll().isEmpty());
    }

    @Test
    public void didChangeUserIdChangesTheBrazeUserIgnoringCaseAndSendsTheToken() {
        MainActivity activity = Shell.launch(null).get();
        Braze braze = Braze.getInstance(Shell.app());
        // The listener is registered before the call so the token message sent to Dart afterwards
        // is recorded.
        List<Object> tokens = listen(activity, "ModuleGingerService.receivedPushDeviceToken");
        Shell.token = "tok-1";
        // The reply [null] comes back before the token message, which arrives later, hence the
        // wait on the list's size.
        assertEquals(asList((Object) null), call(activity, GINGER + "didChangeUserId", "User-7"));
        DartSide.await(() -> tokens.size() == 1);
        assertEquals("User-7", braze.getCurrentUser().getUserId());
        assertEquals("tok-1", braze.getRegisteredPushToken());
        // An id that differs only in case keeps the Braze user as "User-7", yet the token is still
        // sent again, making the count 2.
        call(activity, GINGER + "didChangeUserId", "user-7");
        DartSide.await(() -> tokens.size() == 2);
        assertEquals("User-7", braze.getCurrentUser().getUserId());
        // Capturing only now keeps the earlier successful calls out of the failure list.
        List<String> failures = Shell.captureLog(PlatformGingerServiceImpl.class);
        Shell.token = null; // the token source fails: only logged, Dart gets its one answer
        assertEquals(asList((Object) null), call(activity, GINGER + "didChangeUserId", "Other"));
        DartSide.await(() -> !failures.isEmpty());
        // One more idle lets remaining main-thread work finish before the log order and token list
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failures.get(0).startsWith("SEVERE no token"));
        assertEquals("Other", braze.getCurrentUser().getUserId());
        // The failing call adds no token, so the list still holds only the two from the successful
        // calls.
        assertEquals(asList("tok-1", "tok-1"), tokens);
    }

    @Test
    public void pendingDeepLinkIsReadOnce() {
        // A launch without a link answers an empty string, not null.
        assertEquals(asList(""), call(Shell.launch(null).get(), GINGER + "getPendingDeepLink"));
        MainActivity activity = Shell.launch("gingerio://open/x").get();
        assertEquals(asList("gingerio://open/x"), call(activity, GINGER + "getPendingDeepLink"));
        // Reading the link consumes it, so the second read is empty again.
        assertEquals(asList(""), call(activity, GINGER + "getPendingDeepLink"));
    }

    @Test
    public void accessibilityLanguageIsSavedAndQueuedCallsAreAnswered() {
        MainActivity activity = Shell.launch(null).get();
        assertEquals(asList((Object) null), call(activity, GINGER + "setAccessibilityLanguage", "de"));
        assertEquals("de", PlatformService.getInstance().platformGingerService.getAccessibilityLanguage());
        assertEquals(asList((Object) null), call(activity, GINGER + "setAccessibilityLanguage", "fr"));
        // call returns null here, meaning an empty reply, which differs from NO_REPLY; the stored
        // language stays "fr".
        assertNull(call(activity, GINGER + "setAccessibilityLanguage", 3)); // not a String: no answer
        assertEquals("fr", PlatformService.getInstance().platformGingerService.getAccessibilityLanguage());
        assertEquals(asList((Object) null), call(activity, GINGER + "readyToProcessQueuedMethodCalls"));
    }

    @Test
    public void pushIsEnabledWhenNotificationsAreGranted() {
        MainActivity activity = Shell.launch(null).get();
        // POST_NOTIFICATIONS is toggled on the same activity, so the answer follows the current
        // grant on each call.
        shadowOf(Shell.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(asList(false), call(activity, PUSH + "isPushEnabled"));
        shadowOf(Shell.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(asList(true), call(activity, PUSH + "isPushEnabled"));
    }

    @Test
    public void registerForPushAnswersWhenGrantedElseAsksAndAnswersTheUsersChoice() {
        MainActivity activity = Shell.launch(null).get();
        List<Object> tokens = listen(activity, "ModuleGingerService.receivedPushDeviceToken");
        Shell.token = "tok-2";
        shadowOf(Shell.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // When the permission is already granted the answer is [true] at once, and a token goes to
        // Dart and to Braze afterwards.
        assertEquals(asList(true), call(activity, PUSH + "registerForPush"));
        DartSide.await(() -> tokens.size() == 1);
        assertEquals("tok-2", Braze.getInstance(Shell.app()).getRegisteredPushToken());
        shadowOf(Shell.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        for (boolean granted : new boolean[] {true, false}) { // the answer waits for the user's
            // send does not wait, so the test can check that no reply exists while the permission
            // prompt is still open.
            AtomicReference<Object> reply = DartSide.send(activity, PUSH + "registerForPush");
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(DartSide.NO_REPLY, reply.get());
            // The prompt is the system permission request started for result; its extras list the
            // permissions asked for.
            Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(asList(Manifest.permission.POST_NOTIFICATIONS), asList(prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            // The result intent carries one grant result for the one permission, as the system
            // dialog would return. Only after it arrives is the pending reply answered with the
            // user's choice: [true] in the first round, [false] in the second.
            shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent(prompt).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                    new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            DartSide.await(() -> reply.get() != DartSide.NO_REPLY);
            assertEquals(asList(granted), reply.get());
        }
    }

    @Test
    public void pushTokenIsTheMessagingServicesToken() {
        MainActivity activity = Shell.launch(null).get();
        Shell.token = "tok-3";
        // Each call reads the current token, so consecutive calls answer "tok-3" and then "tok-4".
        assertEquals(asList("tok-3"), call(activity, PUSH + "getPushToken"));
        Shell.token = "tok-4";
        assertEquals(asList("tok-4"), call(activity, PUSH + "getPushToken"));
        Shell.token = null;
        // With a null token the reply is an error list whose first element is the exception's
        // simple class name.
        assertEquals("IllegalStateException", ((List<?>) call(activity, PUSH + "getPushToken")).get(0));
    }

    @Test
    public void joinMeetingRunsThroughTheSdkAndReportsStatus() {
        // The log is captured before launch, so records written while the activity sets up are
        // kept too.
        List<String> log = Shell.captureLog(PlatformService.class);
        MainActivity activity = Shell.launch(null).get();
        String join = "PlatformVideoMeetingService.joinMeeting";
        // The SDK's initialize result has not been set to success yet, so the join answers false.
        assertEquals(asList(false), call(activity, join, "111", "Ann", "pw", "jwt-0")); // sign-in refused
        ZoomSDK.getInstance().setInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS);
        assertEquals(asList(true), call(activity, join, "222", "Bob", null, "jwt-1"));
        // The JWT of the successful join is passed into the SDK's init params. The join params
        // then carry the meeting number, name and null password unchanged.
        assertEquals("jwt-1", ZoomSDK.getInstance().getInitParams().jwtToken);
        MeetingServiceImpl meetings = (MeetingServiceImpl) ZoomSDK.getInstance().getMeetingService();
        assertEquals(asList("222", "Bob", null), asList(meetings.getJoinParams().meetingNo, meetings.getJoinParams().displayName, meetings.getJoinParams().password));
        // Changing the meeting status is logged at FINE with the status name, which captureLog
        // keeps because it lowers the logger to FINE.
        meetings.setMeetingStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        assertTrue(log.contains("FINE Zoom status changed: MEETING_STATUS_INMEETING"));
    }
}
