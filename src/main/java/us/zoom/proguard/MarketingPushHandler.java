/*
 * Builds a view intent for a campaign's link and hands it to the notification manager with the
 * content's title and text. The campaign id and the fixed marketing id go with it.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.NotificationMgr;

import us.zoom.business.notification.NotificationType;

/** Shows a marketing push, one per campaign; a tap opens its link, or the app when it has none. */
public final class MarketingPushHandler {
    public static final int MARKETING_NOTIFICATION_ID = 19;

    private MarketingPushHandler() {
    }

    public static void showNotification(@NonNull Context context, @Nullable String link, @Nullable String campaignId,
        @NonNull NotificationModels.Content content) {
        // A null, empty or blank link gives no intent. The new-task flag is needed to start an
        // activity from a context that is not an activity.
        Intent intent = StringUtils.isEmptyOrSpace(link) ? null
            : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationMgr.show(context, NotificationType.MARKETING_NOTIFICATION, campaignId, MARKETING_NOTIFICATION_ID,
            content.getTitle(), content.getContents(), intent);
    }
}
