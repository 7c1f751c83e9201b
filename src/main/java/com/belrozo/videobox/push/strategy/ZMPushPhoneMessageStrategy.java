/*
 * Handles a push data payload that carries a phone message. It reads the sender fields and the
 * message body from the data map, and may rebuild the body from a localization key and its JSON
 * argument array. It then passes everything to PhoneMessageNotifier.show. Payloads without the
 * phoneMessage key, which is also the tag getServerPushTag reports, are ignored.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.ZMFirebaseMessagingService;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import us.zoom.proguard.PhoneMessageNotifier;
import us.zoom.proguard.StringUtils;

public class ZMPushPhoneMessageStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1;

    private static final String TAG = "ZMPushPhoneMessageParseStrategy";

    @Override
    public void execute(@Nullable Context context,
                        @NonNull Map<String, String> data,
                        @NonNull RemoteMessage message) {
        if (!data.containsKey("phoneMessage")) {
            return;
        }

        ZMFirebaseMessagingService.logger.d(TAG, "[PBX] On received new message");

        final String phoneMessage = data.get("phoneMessage");
        String msgBody = data.get("mb");
        final String senderId = data.get("senderid");
        final String senderName = data.get("sendername");

        String locKey = data.get("loc-key");
        String locArgs = data.get("loc-args");

        // The body is rebuilt only when loc-key and loc-args are both non-empty and the key holds
        // at least one %1$@, %2$@ or %3$@ placeholder. Otherwise, or on any exception such as
        // malformed JSON, msgBody keeps the raw mb value.
        if (!StringUtils.isEmptyOrNull(locKey) && !StringUtils.isEmptyOrNull(locArgs)) {
            try {
                Pattern p = Pattern.compile("%[123][$]@");
                Matcher m = p.matcher(locKey);
                JSONArray locArgsArray = new JSONArray(locArgs);
                if (m.find()) {
                    int size = locArgsArray.length();
                    if (size > 0) {
                        Object[] args = new Object[size];
                        for (int i = 0; i < size; i++) {
                            args[i] = locArgsArray.get(i);
                        }
                        // Each recognized placeholder becomes %s, so the arguments fill them left
                        // to right in array order, whatever digit they carried. For example,
                        // loc-key "%1$@ sent %2$@" with loc-args ["A","B"] gives "A sent B".
                        msgBody = String.format(locKey.trim().replaceAll("%[123][$]@", "%s"), args);
                    }
                }
            } catch (Exception e) {
                ZMFirebaseMessagingService.logger.e(TAG, e, "");
            }
        }

        // Runs whether or not the body was rebuilt, and passes context on as received, which may
        // be null.
        PhoneMessageNotifier.show(context, senderId, senderName, msgBody, phoneMessage);
        ZMFirebaseMessagingService.logger.d(TAG, "[PBX] On received new message finish");
    }

    @NonNull
    @Override
    public String getServerPushTag() {
        return("phoneMessage");
    }

    /**
     * Overrides the base strategy and answers false for this push type.
     */
    @Override
    public boolean isNeedRecoveryToAutoLogin() {
        return false;
    }
}
