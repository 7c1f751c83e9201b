/*
 * Handles a push whose data holds nothing but a positive "badge" count. In that case it sets the
 * app badge to the count and calls setNeedNextStrategyHandle(false), so no further strategy needs
 * to handle the message. Every other payload sets the flag to true: a blank, non-numeric, zero or
 * negative badge, or any extra key. For example {badge:"3"} sets the badge to 3 and stops, while
 * {badge:"3", mb:"hi"} falls through unchanged.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.ZMFirebaseMessagingService;

import java.util.Map;

import us.zoom.proguard.BadgeUtils;
import us.zoom.proguard.StringUtils;

public class ZMPushBadgeStrategy extends ZMPushBaseNeedNextHandleStrategy {

    private static final long serialVersionUID = 1L;

    private static final String logTag = "ZMPushBadgeStrategy";
    private static final String KEY_BADGE = "badge";

    @Override
    public void execute(@NonNull Context context,
        @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
        // a push that carries only a badge count needs no further handling

        String badge = data.get(KEY_BADGE);
        if (!StringUtils.isEmptyOrSpace(badge)) {
            int badgeCount = 0;
            try {
                // A value that fails to parse leaves badgeCount at 0, which fails the check below
                // and passes the message on.
                badgeCount = Integer.parseInt(badge);
            } catch (Exception e) {

            }
            if (badgeCount > 0 && data.size() == 1) {
                ZMFirebaseMessagingService.logger.info(logTag, "only badge:" + badge);
                BadgeUtils.setBadgeCount(context, null, badgeCount);
                setNeedNextStrategyHandle(false);
                return;
            }
        }
        setNeedNextStrategyHandle(true);
    }

    @Override
    @NonNull
    public String getServerPushTag() {
        // The strategy is registered under the payload key "badge".
        return KEY_BADGE;
    }
}
