/*
 * Shared set-up and readers for the push tests. Before each test it finds the service that answers
 * the messaging event action in the app's manifest and builds it under Robolectric, so the tests
 * run whatever class the manifest names. push() turns flat key and value pairs into a data message
 * and calls onMessageReceived directly. shown(), single(), title(), text() and badge() then read
 * what the push left in the notification manager and in the broadcast log.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.BadgeUtils;

/** Starts the push service the way Android does, from the manifest, and reads what the pushes left. */
abstract class PushTestBase {
    protected Application app;
    private Service service;
    private int messageCount;

    @Before
    public void startServiceFromManifest() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so only a service declared in its own manifest
        // can answer.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("no push service in the manifest", info);
        Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        // create() runs the service's onCreate, so the service is ready before the first push.
        service = Robolectric.buildService(type, intent).create().get();
    }

    /** Delivers a push whose data map holds the given key, value pairs. */
    protected void push(String... keysAndValues) {
        // LinkedHashMap keeps the pairs in the order they were given.
        Map<String, String> data = new LinkedHashMap<>();
        // Arguments must come in pairs: an odd count throws on the missing value. A repeated key
        // keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each message gets a fresh id, m1, m2 and so on, counted per test instance. The service
        // is then cast to the messaging service type, so the manifest entry must resolve to a
        // subclass of it.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("m" + (++messageCount)).setData(data).build();
        ((com.google.firebase.messaging.FirebaseMessagingService) service).onMessageReceived(message);
    }

    protected StatusBarNotification[] shown() {
        // These are all notifications still active, from every push so far in this test.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** The only notification shown, checked to be on {@code channel}. */
    protected StatusBarNotification single(String channel) {
        StatusBarNotification[] shown = shown();
        // Fails unless exactly one notification is active, so a push that both adds and keeps
        // another one is caught here.
        assertEquals(1, shown.length);
        assertEquals(channel, shown[0].getNotification().getChannelId());
        return shown[0];
    }

    protected static String title(StatusBarNotification sbn) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    protected static String text(StatusBarNotification sbn) {
        return String.valueOf(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The count of the last badge broadcast, or -1 when none was sent. */
    protected int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks back from the newest broadcast so the last badge count wins: after badges of 2 and
        // then 0, it returns 0.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(BadgeUtils.EXTRA_BADGE_COUNT, -1);
            }
        }
        return -1;
    }
}
