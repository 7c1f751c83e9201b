/*
 * Covers the chat side of pushes: badge-only pushes, meeting calls that ring and are cancelled,
 * chat messages, styled text, reminders and available alerts. Each push goes through PushTestBase
 * into the service. The results are read back as active notifications and as the count in the last
 * badge broadcast. One test puts a messenger into a shared singleton and removes it in a finally
 * block, because otherwise later tests would run with that messenger still installed.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.belrozo.videobox.util.NotificationMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.IntentConstants;
import us.zoom.proguard.MessengerInstance;
import us.zoom.proguard.ReminderRepository;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** Badge, meeting call and chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest extends PushTestBase {

    @Test
    public void badgeOnlyPushSetsTheBadgeAndStops() {
        // A push with only a badge updates the count and shows nothing.
        push("badge", "5");
        assertEquals(5, badge());
        assertEquals(0, shown().length);

        // Once a message body is present, the badge still applies and the message is shown as
        // well.
        push("badge", "3", "mb", "hello", "sendername", "Team", "senderid", "s1");
        assertEquals(3, badge());
        assertEquals("hello", text(single("MESSAGE_NOTIFICATION")));
    }

    @Test
    public void meetingCallRingsOrIsCancelled() {
        String now = String.valueOf(System.currentTimeMillis());
        // The call body is split on semicolons. A 0 in the fifth field makes it ring, and the last
        // field, Alice, becomes the text.
        push("body", "a;b;c;d;0;f;g;Alice", "caption", "Weekly", "time", now);
        StatusBarNotification call = single("MEETING_CALL_NOTIFICATION");
        // Incoming calls always use fixed id 11.
        assertEquals(11, call.getId());
        assertEquals("Alice", text(call));
        PendingIntent tap = call.getNotification().contentIntent;
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(IntegrationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(IntentConstants.ACTION_INCOMING_CALL, opened.getAction());
        // The untouched body travels in the tap intent's callBody extra.
        assertEquals("a;b;c;d;0;f;g;Alice", opened.getStringExtra("callBody"));

        // A 1 in the fifth field cancels the ringing notification instead.
        push("body", "a;b;c;d;1", "time", now);
        assertEquals(0, shown().length);
    }

    @Test
    public void chatMessageIsShownAndBadgeZeroClearsIt() {
        // sendername arrives as a JSON array, and its first element becomes the title. The
        // notification is tagged with the sender id.
        push("mb", "hello", "sendername", "[\"Team\"]", "senderid", "s1", "badge", "2", "xmppmt", "1");
        StatusBarNotification message = single("MESSAGE_NOTIFICATION");
        assertEquals("s1", message.getTag());
        assertEquals("Team", title(message));
        assertEquals("hello", text(message));
        assertEquals(2, badge());

        // A badge of zero both resets the count and clears the notifications shown.
        push("badge", "0");
        assertEquals(0, badge());
        assertEquals(0, shown().length);
    }

    @Test
    public void chatWaitsWhileTheMessengerIsConnected() {
        ZoomMessenger messenger = new ZoomMessenger();
        messenger.setConnectionGood(true);
        // While a messenger with a good connection is installed, a chat push shows nothing.
        MessengerInstance.getInstance().setZoomMessenger(messenger);
        try {
            push("mb", "hello", "senderid", "s1");
            assertEquals(0, shown().length);
        } finally {
            // It is removed in finally so that later tests do not run with it installed.
            MessengerInstance.getInstance().setZoomMessenger(null);
        }
    }

    @Test
    public void styledRangeEndingAtTheFirstCharacterIsCut() {
        // Type 2048 with start and end both at 0 covers the first character only, and that
        // character is cut from the text: "Xhello" shows as "hello".
        push("mb", "Xhello", "senderid", "s1", "rt", "{\"item\":[{\"type\":2048,\"startpos\":0,\"endpos\":0}]}");
        assertEquals("hello", text(single("MESSAGE_NOTIFICATION")));
    }

    @Test
    public void chatReminderIsSavedAndShown() {
        // With this msg_feature value and a session id, the push is saved as a reminder keyed by
        // its session and shown under the fixed reminder id.
        push("mb", "call me", "senderid", "s1", "msg_feature", "131072", "session_id", "sess1",
            "msg_timestamp", "1700000000000", "loc-key", "%1$@: %2$@", "loc-args", "[\"Ann\",\"call me\"]");
        StatusBarNotification reminder = single("MESSAGE_NOTIFICATION");
        assertEquals(NotificationMgr.REMINDER_NOTIFICATION_ID, reminder.getId());
        assertEquals("Reminder", title(reminder));
        assertEquals("Ann: call me", text(reminder));
        // The repository stores the push's msg_timestamp for that session.
        assertEquals(Long.valueOf(1700000000000L), ReminderRepository.INSTANCE.getReminder("sess1"));

        // With no session_id, the same feature value falls back to an ordinary message. That
        // leaves two notifications, and the plain one is picked out by its tag.
        push("mb", "later", "senderid", "s2", "msg_feature", "131072", "msg_timestamp", "1700000000000");
        StatusBarNotification[] shown = shown();
        assertEquals(2, shown.length);
        StatusBarNotification plain = "s2".equals(shown[0].getTag()) ? shown[0] : shown[1];
        assertEquals(NotificationMgr.MESSAGE_NOTIFICATION_ID, plain.getId());
        assertEquals("later", text(plain));
    }

    @Test
    public void alertWhenAvailableNamesTheContact() {
        // With available-alert true, the text is the first loc-args name plus "is now available".
        // False leaves the body as it is.
        push("mb", "x", "senderid", "s1", "available-alert", "true", "loc-args", "[\"Ann\"]");
        assertEquals("Ann is now available", text(single("MESSAGE_NOTIFICATION")));

        push("mb", "x", "senderid", "s1", "available-alert", "false", "loc-args", "[\"Ann\"]");
        assertEquals("x", text(single("MESSAGE_NOTIFICATION")));
    }
}
