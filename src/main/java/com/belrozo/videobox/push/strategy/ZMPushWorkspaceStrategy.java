/*
 * Handles workspace pushes when the data carries both loc-key and loc-args. It formats a localized
 * message from them and pairs it with the title field as a notification target. It then calls
 * WorkspaceNotifier.show with a check-in flag taken from the category and the extradata JSON,
 * decoded by Gson into a string map. getServerPushTag reports businesstype for this strategy.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrozo.videobox.ZMFirebaseMessagingService;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import us.zoom.proguard.PushNotificationInfo;
import us.zoom.proguard.WorkspaceNotifier;
import us.zoom.proguard.StringUtils;

public class ZMPushWorkspaceStrategy extends ZMPushBaseStrategy {

    public static final long serialVersionUID = 1;

    public static final String TAG = "ZMPushworkspaceStrategy";

    public static final String CATEGORY_WORKPLACE_CHECK_IN = "WORKSPACE_CHECK_IN";

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage message) {
        // Logs the entire data map at debug level.
        ZMFirebaseMessagingService.logger.d(TAG, "executing Workspace strategy " + data);
        final String category = data.get("category");
        String locKey = data.get("loc-key");
        String locArgs = data.get("loc-args");

        // Without both localization fields nothing is shown at all; there is no fallback to a raw
        // body as in the phone message strategy.
        if (!StringUtils.isEmptyOrNull(locKey) && !StringUtils.isEmptyOrNull(locArgs)) {
            try {
                Pattern p = Pattern.compile("%[123][$]@");
                Matcher m = p.matcher(locKey);
                JSONArray locArgsArray = new JSONArray(locArgs);
                String locMessage = "";
                int size = 0;
                // locMessage stays empty if loc-key has no %1$@ to %3$@ placeholder or if loc-args
                // is an empty array, yet the notification is still shown with that empty text.
                // Placeholders are filled left to right in array order.
                if (m.find()) {
                    size = locArgsArray.length();
                    if (size > 0) {
                        Object[] args = new Object[size];
                        for (int i = 0; i < size; i++) {
                            args[i] = locArgsArray.get(i);
                        }
                        locMessage = String.format(locKey.trim().replaceAll("%[123][$]@", "%s"), args);
                    }
                }

                String title = data.get("title");


                PushNotificationInfo.Target target = new PushNotificationInfo.Target(title, locMessage);
                // The flag is true only when category equals WORKSPACE_CHECK_IN exactly. Any
                // exception thrown here or above, including JSON or Gson parse errors, is caught
                // and logged, and no notification is shown.
                WorkspaceNotifier.show(context, target, category.equals(CATEGORY_WORKPLACE_CHECK_IN),
                        new Gson().<Map<String, String>>fromJson(data.get("extradata"),
                                new TypeToken<Map<String, String>>() {
                                }.getType()));
            } catch (Exception e) {
                ZMFirebaseMessagingService.logger.e(TAG, e, "");
            }
        }
    }

    @NonNull
    @Override
    public String getServerPushTag() {
        return("businesstype");
    }

}
