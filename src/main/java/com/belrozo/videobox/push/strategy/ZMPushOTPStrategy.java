package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.ZMFirebaseMessagingService;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.Map;

import us.zoom.proguard.StringUtils;

/**
 * Passes the os, browser, location, code and from values straight to
 * NotificationMgr.showOTPNotification along with a parsed operation time. It is registered under
 * the payload key "otp".
 */
public class ZMPushOTPStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1L;

    private static final String logTag = "ZMPushOTPStrategy";

    private static final String KEY_OPERATE_TIME = "operateTime";
    private static final String KEY_OS = "os";
    private static final String KEY_BROWSER = "browser";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_OTP = "code";
    private static final String KEY_FROM = "from";

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
        ZMFirebaseMessagingService.logger.info(logTag, "onOTPNotiMsgReceived");
        long operateTime = 0;
        // A missing or non-numeric operateTime makes parseLong throw, and the empty catch leaves
        // the value at 0.
        try {
            operateTime = Long.parseLong(StringUtils.safeString(data.get(KEY_OPERATE_TIME)));
        } catch (Exception e) {

        }

        // Payload values are forwarded as received, so a missing key arrives as null.
        NotificationMgr.showOTPNotification(context, data.get(KEY_OS), data.get(KEY_BROWSER), data.get(KEY_LOCATION),
            operateTime, data.get(KEY_OTP), data.get(KEY_FROM));
    }

    @Override
    @NonNull
    public String getServerPushTag() {
        return "otp";
    }
}
