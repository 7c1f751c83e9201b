/*
 * Posts the incoming-call notification through NotificationMgr with a fixed id, the channel of the
 * named NotificationType, a localized title, the caller as text and the call's intent.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.NotificationMgr;

import us.zoom.business.notification.NotificationType;
import us.zoom.videomeetings.R;

/** Rings an incoming meeting call as notification 11; a tap opens the call's intent. */
public final class IncomingCallNotifier {
    public static final int INCOMING_CALL_NOTIFICATION_ID = 11;

    private IncomingCallNotifier() {
    }

    /** {@code channelId} names the {@link NotificationType} whose channel rings. */
    public static void show(@NonNull Context context, @NonNull Intent callIntent, @NonNull String channelId,
        @Nullable String caller) {
        // valueOf throws IllegalArgumentException when channelId matches no constant name exactly.
        NotificationMgr.show(context, NotificationType.valueOf(channelId), null, INCOMING_CALL_NOTIFICATION_ID,
            context.getString(R.string.zm_incoming_meeting_call), caller, callIntent);
    }
}
