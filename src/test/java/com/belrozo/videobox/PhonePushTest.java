/*
 * Sends the phone feature's pushes through the service: voicemail, text message, call transfer and
 * fax. It checks the notifications they leave on the phone channel. Each test pairs a push that
 * shows something with a second push that changes it, removes it or shows nothing.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;

import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's pushes: voicemail, text message, call transfer, fax. */
@RunWith(RobolectricTestRunner.class)
public class PhonePushTest extends PushTestBase {

    @Test
    public void voicemailIsNotifiedWithItsBadge() {
        // The badge sent with a voicemail is applied as well.
        push("voiceMail", "true", "mb", "New voicemail", "sendername", "Bob", "badge", "4");
        StatusBarNotification voicemail = single("PHONE_NOTIFICATION");
        assertEquals("Bob", title(voicemail));
        assertEquals("New voicemail", text(voicemail));
        assertEquals(4, badge());

        push("voiceMail", "false", "mb", "New voicemail", "sendername", "Eve");
        assertEquals(1, shown().length);
    }

    @Test
    public void phoneMessageFormatsItsLocArgs() {
        push("phoneMessage", "{}", "senderid", "+15550100", "sendername", "Carol", "mb", "plain",
            "loc-key", "%1$@ sent %2$@", "loc-args", "[\"Carol\",\"hi\"]");
        StatusBarNotification message = single("PHONE_NOTIFICATION");
        assertEquals("Carol", title(message));
        assertEquals("Carol sent hi", text(message));

        // A number in loc-args is filled into the text as its decimal form.
        push("phoneMessage", "{}", "senderid", "+15550100", "sendername", "Carol", "mb", "plain",
            "loc-key", "%1$@ sent %2$@", "loc-args", "[\"Carol\",2]");
        assertEquals("Carol sent 2", text(single("PHONE_NOTIFICATION")));
    }

    @Test
    public void callTransferIsShownThenTakenBack() {
        // The transfer notification is tagged with the sessionId from the JSON payload. A later
        // event for the same session can find it by that tag.
        push("transferPayload", "{\"transferEventType\":\"process\",\"sessionId\":\"call1\"}",
            "sendername", "Dan", "mb", "Transfer from Dan");
        StatusBarNotification transfer = single("PHONE_NOTIFICATION");
        assertEquals("call1", transfer.getTag());
        assertEquals("Transfer from Dan", text(transfer));

        // An autoCancel event for the same sessionId removes that notification.
        push("transferPayload", "{\"transferEventType\":\"autoCancel\",\"sessionId\":\"call1\"}");
        assertEquals(0, shown().length);
    }

    @Test
    public void newFaxIsNotifiedOnlyWithABody() {
        // A body made only of whitespace counts as no body, so no fax notification appears.
        push("phoneFax", "1", "mb", " ");
        assertEquals(0, shown().length);

        push("phoneFax", "1", "mb", "Fax from 555");
        assertEquals("New fax", title(single("PHONE_NOTIFICATION")));
    }
}
