/*
 * Delivers sign-in code, workspace, marketing, mail and events pushes through the real messaging
 * service, then checks what each one leaves. Each test sends one push, checks the single
 * notification on its channel or the handler's record, then sends a variant to see how a missing
 * or odd field is handled. Mail and events pushes are checked through the handlers' recorded data
 * maps. Only the newest entry is read, because earlier pushes may already be in the record.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import us.zoom.proguard.MailPushHandler;
import us.zoom.proguard.WorkspaceNotifier;
import us.zoom.proguard.ZoomEventHandler;

/** Sign-in code, workspace, marketing, mail and events pushes. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushTest extends PushTestBase {

    @Test
    public void signInCodeIsNotified() {
        // operateTime is in epoch milliseconds. Only the start of the text is checked: browser, OS
        // and location, in that order.
        push("otp", "1", "code", "123456", "os", "Android", "browser", "Chrome", "location", "Lisbon",
            "operateTime", "1700000000000");
        StatusBarNotification otp = single("SIGN_IN_NOTIFICATION");
        assertEquals("Sign-in code: 123456", title(otp));
        assertTrue(text(otp), text(otp).startsWith("Sign-in from Chrome on Android, Lisbon"));

        // A non-numeric operateTime and no device fields still give a notification titled with the
        // code. single() finds just one after this push, so it does not add a second sign-in
        // notification.
        push("otp", "1", "code", "654321", "operateTime", "soon");
        assertEquals("Sign-in code: 654321", title(single("SIGN_IN_NOTIFICATION")));
    }

    @Test
    public void workspacePushTellsCheckInApart() {
        // loc-args is a JSON array mixing a string and a number. Both fill the %1$@ and %2$@ slots
        // of loc-key in order.
        push("businesstype", "desk", "category", "WORKSPACE_CHECK_IN", "title", "Desk 4",
            "loc-key", "Check in at %1$@ by %2$@", "loc-args", "[\"Desk 4\",9]", "extradata", "{\"id\":\"r1\"}");
        StatusBarNotification checkIn = single("WORKSPACE_NOTIFICATION");
        // A check-in is shown under its own fixed notification id.
        assertEquals(WorkspaceNotifier.CHECK_IN_NOTIFICATION_ID, checkIn.getId());
        assertEquals("Desk 4", title(checkIn));
        assertEquals("Check in at Desk 4 by 9", text(checkIn));

        push("businesstype", "desk", "category", "WORKSPACE_RESERVED", "title", "Room 2",
            "loc-key", "Booked %1$@", "loc-args", "[\"Room 2\"]", "extradata", "{}");
        // A reserved booking is shown next to the check-in rather than replacing it.
        assertEquals(2, shown().length);
    }

    @Test
    public void marketingPushOpensItsLink() {
        push("marketingPush", "1", "title", "New", "body", "Try it", "link", "https://example.com/x",
            "campaignId", "c1");
        StatusBarNotification news = single("MARKETING_NOTIFICATION");
        assertEquals("Try it", text(news));
        // The Robolectric shadow returns the intent the PendingIntent was made from. This lets the
        // tap target be checked without firing it.
        Intent opened = shadowOf(news.getNotification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/x", opened.getDataString());

        // A push with no link is still shown, and it adds a second notification rather than
        // replacing the first.
        push("marketingPush", "1", "title", "Old", "body", "Gone", "campaignId", "c2");
        assertEquals(2, shown().length);
    }

    @Test
    public void mailPushGoesToTheMailHandler() {
        // A push that carries mail-internal-data is passed to the mail handler together with its
        // whole data map.
        push("mail-internal-data", "{\"n\":1}");
        List<Map<String, String>> handled = MailPushHandler.getHandled();
        assertEquals("{\"n\":1}", handled.get(handled.size() - 1).get("mail-internal-data"));

        // When mail data is present it wins over a call-shaped body: the handler gets the push and
        // nothing is shown.
        push("mail-internal-data", "{\"n\":2}", "body", "a;b;c;d;0");
        handled = MailPushHandler.getHandled();
        assertEquals("{\"n\":2}", handled.get(handled.size() - 1).get("mail-internal-data"));
        assertEquals(0, shown().length);
    }

    @Test
    public void eventsPushGoesToTheEventsHandler() {
        push("zoom-event-internal-data", "{\"e\":1}");
        List<Map<String, String>> handled = ZoomEventHandler.getHandled();
        assertEquals("{\"e\":1}", handled.get(handled.size() - 1).get("zoom-event-internal-data"));

        // A badge sent alongside the events data does not stop the push from reaching the events
        // handler.
        push("zoom-event-internal-data", "{\"e\":2}", "badge", "7");
        handled = ZoomEventHandler.getHandled();
        assertEquals("{\"e\":2}", handled.get(handled.size() - 1).get("zoom-event-internal-data"));

    }
}
