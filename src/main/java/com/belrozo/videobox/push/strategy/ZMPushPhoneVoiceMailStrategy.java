/*
 * Handles a voicemail push. It parses the badge count, checks that the voiceMail flag reads true,
 * and requires a non-blank body and sender. It then builds a notification target from sender and
 * body and passes it, with the count, to NotificationMgr.showVoiceMailNotification.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.ZMFirebaseMessagingService;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.Map;

import us.zoom.proguard.MessageFormatter;
import us.zoom.proguard.PushNotificationInfo;
import us.zoom.proguard.StringUtils;

public class ZMPushPhoneVoiceMailStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1;
    private static final String TAG = "ZMPushPhoneVoiceMail";

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage message) {
        String badge = data.get("badge");
        // Stays 0 when badge is blank or not an integer; a parse failure is only logged at debug
        // level and does not stop the method.
        int badgeCount = 0;
        if (!StringUtils.isEmptyOrSpace(badge)) {
            try {
                badgeCount = Integer.parseInt(badge);
            } catch (Exception e) {
                ZMFirebaseMessagingService.logger.d(TAG, "onSipNewVoiceMailReceived exception:" + badge);
            }
        }
        String voiceMail = data.get("voiceMail");
        ZMFirebaseMessagingService.logger.d(TAG, "voice badge:" + voiceMail);
        boolean bNeedSound = false;
        try {
            // Boolean.parseBoolean yields true only for "true" in any letter case, and false for
            // null, so any other value ends the method below without a notification.
            bNeedSound = Boolean.parseBoolean(voiceMail);
        } catch (Exception e) {}
        if (!bNeedSound) {
            return;
        }
        String msgBody = data.get("mb");
        String senderName = data.get("sendername");

        // Both fields must contain non-space text, otherwise nothing is shown.
        if (StringUtils.isEmptyOrSpace(msgBody) || StringUtils.isEmptyOrSpace(senderName)) {
            return;
        }

        ZMFirebaseMessagingService.logger.d(TAG, MessageFormatter.concat("voice badge:",
                voiceMail, ",sender:", senderName,
                ",mb:").append(msgBody).toString());

        PushNotificationInfo.Target target = new PushNotificationInfo.Target(senderName, msgBody);
        // The third argument joins the sender name with the raw badge text. For example, sender
        // "S" and badge "3" give "S3".
        NotificationMgr.showVoiceMailNotification(context,
                badgeCount, senderName + badge, target);
    }

    @NonNull
    @Override
    public String getServerPushTag() {
        return "voiceMail";
    }
}
