/*
 * Handles a push payload that describes a call transfer event. The transferPayload JSON string is
 * parsed for its event type and session id, and the type string is mapped to an integer code.
 * Recognized events go to PhoneMessageNotifier.showTransferEvent together with the raw payload,
 * sender name and message body.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.ZMFirebaseMessagingService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.proguard.PhoneMessageNotifier;
import us.zoom.proguard.StringUtils;

public class ZMPushPhoneTransferPayloadStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1;

    private static final String TAG = "ZMPushPhoneTransferPayload";

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage message) {
        ZMFirebaseMessagingService.logger.d(TAG, "[PBX] On received transfer event start");

        String msgBody = data.get("mb");
        String senderName = data.get("sendername");
        String transferPayload = data.get("transferPayload");
        // A missing or empty payload returns early, so the finish log line at the end is not
        // written.
        if (StringUtils.isEmptyOrNull(transferPayload)) {
            return;
        }
        try {
            JSONObject transferPayloadJSON = new JSONObject(transferPayload);
            // getString throws JSONException when either key is absent, which skips the notifier
            // and lands in the catch that logs the error.
            String transferEventType = transferPayloadJSON.getString("transferEventType");
            String sessionId = transferPayloadJSON.getString("sessionId");
            // "process" maps to 1 and "autoCancel" maps to 0. Any other event type keeps -1, and
            // no notification is shown.
            int type = -1;
            if (StringUtils.isSameString(transferEventType, "process")) {
                type = 1;
            } else if (StringUtils.isSameString(transferEventType, "autoCancel")) {
                type = 0;
            }

            if (type != -1) {
                PhoneMessageNotifier.showTransferEvent(context, sessionId, transferPayload, senderName, msgBody, type);
            }
        } catch (JSONException e) {
            ZMFirebaseMessagingService.logger.e(TAG, e, "");
        }
        ZMFirebaseMessagingService.logger.d(TAG, "[PBX] On received transfer event finish");
    }

    @NonNull
    @Override
    public String getServerPushTag() {
        return "transferPayload";
    }

}
