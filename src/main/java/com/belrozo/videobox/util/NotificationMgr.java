/*
 * Posts the app's notifications through a single show method. Each kind (message, reminder,
 * voicemail, fax, sign-in code) picks a NotificationType channel, a fixed id and a tag. A tap
 * opens either the launch intent carrying JSON under EXTRA_ARGS or the plain launch intent. A
 * notification is keyed by tag plus id, so a new one with the same pair replaces the old one.
 * Messages and reminders share the message channel, which cancelAllMessageNotifications clears;
 * cancelNotification reaches only notifications that were posted with no tag.
 */
package com.belrozo.videobox.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.DateFormat;
import java.util.Date;

import us.zoom.business.notification.NotificationType;
import us.zoom.proguard.BadgeUtils;
import us.zoom.proguard.NotificationModels;
import us.zoom.proguard.PushNotificationInfo;
import us.zoom.proguard.ReminderInfo;
import us.zoom.proguard.StringUtils;
import us.zoom.videomeetings.R;

/** Shows and cancels the SDK's notifications, one channel per {@link NotificationType}. */
public final class NotificationMgr {
    /** Ids of the notifications that a tag (session, sender) tells apart; the incoming call is 11. */
    public static final int MESSAGE_NOTIFICATION_ID = 12;
    /**
     * Has its own id but uses the message channel, so a reminder and a message of the same session
     * can be shown side by side.
     */
    public static final int REMINDER_NOTIFICATION_ID = 13;
    /**
     * Shared by voicemail and fax notifications; their tags keep them apart, and two notifications
     * with equal tags replace each other.
     */
    public static final int PHONE_NOTIFICATION_ID = 14;
    /**
     * Posted with a null tag, so cancelNotification(context, SIGN_IN_NOTIFICATION_ID) removes it.
     */
    public static final int SIGN_IN_NOTIFICATION_ID = 15;
    /** The extra that carries the JSON a notification's tap hands on. */
    public static final String EXTRA_ARGS = "args";

    private NotificationMgr() {
    }

    /**
     * Posts a notification on the type's channel. A tap opens {@code intent}, or the app when it is
     * null.
     */
    public static void show(@NonNull Context context, @NonNull NotificationType type, @Nullable String tag, int id,
        @Nullable CharSequence title, @Nullable CharSequence text, @Nullable Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The channel is created on every post because, from Android 8, a notification on a
        // missing channel is not shown. The channel id is the type's name, which
        // cancelAllMessageNotifications matches against.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(type.name(),
            NotificationManagerCompat.IMPORTANCE_HIGH).setName(context.getString(type.getChannelName())).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, type.name())
            .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(text)
            .setAutoCancel(true);
        // A null intent falls back to the launch intent; if the package has no launch intent
        // either, the notification is posted without a tap action.
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            // The request code hashes tag plus id, so FLAG_UPDATE_CURRENT rewrites only this
            // notification's PendingIntent and not another's extras; launch intents differ only in
            // extras. A null tag concatenates as "null", e.g. a null tag with id 15 hashes
            // "null15". FLAG_IMMUTABLE is required from Android 12.
            builder.setContentIntent(PendingIntent.getActivity(context, (tag + id).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(tag, id, builder.build());
    }

    /**
     * Returns the app's launch intent with args under EXTRA_ARGS. Null args give the plain launch
     * intent, and a package with no launch intent gives null, in which case show looks again and
     * may post without a tap action.
     */
    @Nullable
    private static Intent argsIntent(@NonNull Context context, @Nullable String args) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        return intent;
    }

    /**
     * Cancels only a notification with this id and no tag, so tagged ones, such as messages,
     * reminders, voicemails and faxes, are not matched.
     */
    public static void cancelNotification(@NonNull Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static void cancelAllMessageNotifications(@NonNull Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Matches by channel id, so reminders, which share the message channel, are cancelled too;
        // each is cancelled with its own tag and id, and other channels are left alone.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (NotificationType.MESSAGE_NOTIFICATION.name().equals(shown.getNotification().getChannelId())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }

    /** The title and text of a chat message notification, or null when there is no text to show. */
    @Nullable
    public static NotificationModels.Content buildMessageNotification(@NonNull Context context, int messageType,
        @Nullable String title, @Nullable String body, int unreadCount, @Nullable String sessionId,
        boolean addContact) {
        if (StringUtils.isEmptyOrNull(body)) {
            return null;
        }
        return new NotificationModels.Content(title, body);
    }

    public static void showMessageNotification(@NonNull Context context, boolean fromPush, long serverTime,
        @Nullable String threadId, @Nullable String sessionId, @Nullable String messageId, long td,
        @NonNull NotificationModels.Content content, boolean addContact) {
        // Tagged by session, so a newer message in a session replaces the older one while other
        // sessions keep theirs. A tap carries the content's extra JSON.
        show(context, NotificationType.MESSAGE_NOTIFICATION, sessionId, MESSAGE_NOTIFICATION_ID, content.getTitle(),
            content.getContents(), argsIntent(context, content.getExtraJson()));
    }

    public static void showReminderNotification(@NonNull Context context, boolean fromPush, long serverTime,
        @Nullable String sessionId, @NonNull NotificationModels.Content content, @NonNull ReminderInfo reminder) {
        // The tag comes from the reminder itself, not from the sessionId argument.
        show(context, NotificationType.MESSAGE_NOTIFICATION, reminder.getSessionId(), REMINDER_NOTIFICATION_ID,
            content.getTitle(), content.getContents(), argsIntent(context, content.getExtraJson()));
    }

    /** A new voicemail from the target's sender; the badge shows the count of new ones. */
    public static void showVoiceMailNotification(@NonNull Context context, int badgeCount, @Nullable String key,
        @NonNull PushNotificationInfo.Target target) {
        // The badge is set to badgeCount as given; the notification is tagged by key and a tap
        // opens the plain launch intent.
        BadgeUtils.setBadgeCount(context, null, badgeCount);
        show(context, NotificationType.PHONE_NOTIFICATION, key, PHONE_NOTIFICATION_ID, target.getTitle(),
            target.getText(), null);
    }

    public static void showFaxNotification(@NonNull Context context, @NonNull String sessionId,
        @NonNull NotificationModels.Content content) {
        // Uses the phone id with sessionId as the tag, so a fax replaces a voicemail whose key is
        // the same string, and the other way round.
        show(context, NotificationType.PHONE_NOTIFICATION, sessionId, PHONE_NOTIFICATION_ID, content.getTitle(),
            content.getContents(), null);
    }

    /** A sign-in that asks for a one-time passcode: where and when it was tried, and the code; a new one replaces the last. */
    public static void showOTPNotification(@NonNull Context context, @Nullable String os, @Nullable String browser,
        @Nullable String location, long operateTime, @Nullable String code, @Nullable String from) {
        // operateTime is read as milliseconds since the epoch and formatted as a short date and
        // time in the default locale and time zone.
        String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(operateTime));
        // The title takes the code; the text takes browser, os, location and time in that order,
        // which the text resource's placeholders must follow.
        show(context, NotificationType.SIGN_IN_NOTIFICATION, null, SIGN_IN_NOTIFICATION_ID,
            context.getString(R.string.zm_otp_notification_title, StringUtils.safeString(code)),
            context.getString(R.string.zm_otp_notification_text, StringUtils.safeString(browser),
                StringUtils.safeString(os), StringUtils.safeString(location), time), null);
    }
}
