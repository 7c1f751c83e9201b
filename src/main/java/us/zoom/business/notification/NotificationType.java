/*
 * Lists the notification kinds, each tied to the string resource that names its channel;
 * getChannelName hands back that resource id, which a caller turns into text through a Context.
 */
package us.zoom.business.notification;

import androidx.annotation.StringRes;

import us.zoom.videomeetings.R;

/** The kinds of notification the SDK shows; each name is its notification channel's id. */
public enum NotificationType {
    MEETING_CALL_NOTIFICATION(R.string.zm_notification_channel_meeting_call),
    MESSAGE_NOTIFICATION(R.string.zm_notification_channel_message),
    PHONE_NOTIFICATION(R.string.zm_notification_channel_phone),
    SIGN_IN_NOTIFICATION(R.string.zm_notification_channel_sign_in),
    WORKSPACE_NOTIFICATION(R.string.zm_notification_channel_workspace),
    MARKETING_NOTIFICATION(R.string.zm_notification_channel_marketing);

    /**
     * Holds a resource id, not text; for example MESSAGE_NOTIFICATION holds
     * R.string.zm_notification_channel_message.
     */
    @StringRes
    private final int channelName;

    NotificationType(@StringRes int channelName) {
        this.channelName = channelName;
    }

    @StringRes
    public int getChannelName() {
        return channelName;
    }
}
