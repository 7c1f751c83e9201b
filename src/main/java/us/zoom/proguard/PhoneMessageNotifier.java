/*
 * Shows phone notifications through the notification manager, keyed by a tag and an id. Text
 * messages use the sender id under a shared id, and transfers use the call's session id under id
 * 16.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.NotificationMgr;

import us.zoom.business.notification.NotificationType;

/** Notifies the phone's text messages and call transfers, one notification per sender or call. */
public final class PhoneMessageNotifier {
    public static final int TRANSFER_NOTIFICATION_ID = 16;

    private PhoneMessageNotifier() {
    }

    public static void show(@NonNull Context context, @Nullable String senderId, @Nullable String senderName,
        @Nullable String body, @Nullable String payload) {
        NotificationMgr.show(context, NotificationType.PHONE_NOTIFICATION, senderId,
            NotificationMgr.PHONE_NOTIFICATION_ID, senderName, body, null);
    }

    /** Type 1 shows the transfer of call {@code sessionId}; type 0 takes its notification back. */
    public static void showTransferEvent(@NonNull Context context, @NonNull String sessionId, @NonNull String payload,
        @Nullable String senderName, @Nullable String body, int type) {
        if (type == 0) {
            // Cancels with the same tag and id that the show branch uses, so only this call's
            // transfer notification goes away.
            androidx.core.app.NotificationManagerCompat.from(context).cancel(sessionId, TRANSFER_NOTIFICATION_ID);
            return;
        }
        // Any type other than 0 shows the transfer, not only 1.
        NotificationMgr.show(context, NotificationType.PHONE_NOTIFICATION, sessionId, TRANSFER_NOTIFICATION_ID,
            senderName, body, null);
    }
}
