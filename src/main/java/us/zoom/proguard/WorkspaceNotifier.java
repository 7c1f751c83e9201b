/*
 * Builds the app's own launch intent and copies the push's extra data into it as string extras. It
 * then hands the intent, with the target's title and text, to NotificationMgr under one of two
 * fixed ids that checkIn chooses between.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.NotificationMgr;

import java.util.Map;

import us.zoom.business.notification.NotificationType;

/** Notifies a workspace reservation; a check-in one replaces the last check-in. */
public final class WorkspaceNotifier {
    public static final int WORKSPACE_NOTIFICATION_ID = 17;
    public static final int CHECK_IN_NOTIFICATION_ID = 18;

    private WorkspaceNotifier() {
    }

    /** A tap opens the app with the push's extra data as the intent's extras. */
    public static void show(@NonNull Context context, @NonNull PushNotificationInfo.Target target, boolean checkIn,
        @Nullable Map<String, String> extraData) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the package has no launch activity. The extra
        // data is then dropped, and a null intent still goes to NotificationMgr. A null map adds
        // nothing.
        if (intent != null && extraData != null) {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        NotificationMgr.show(context, NotificationType.WORKSPACE_NOTIFICATION, null,
            checkIn ? CHECK_IN_NOTIFICATION_ID : WORKSPACE_NOTIFICATION_ID, target.getTitle(), target.getText(), intent);
    }
}
