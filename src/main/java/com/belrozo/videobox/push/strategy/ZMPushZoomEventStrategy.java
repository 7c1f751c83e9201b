/*
 * Passes the context and the full push data map unchanged to ZoomEventHandler.handle and does not
 * use the RemoteMessage. getServerPushTag returns the key reported for this strategy.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import us.zoom.proguard.ZoomEventHandler;

public class ZMPushZoomEventStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1;

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage message) {
        ZoomEventHandler.handle(context, data);
    }

    @NonNull
    @Override
    public String getServerPushTag() {
        return("zoom-event-internal-data");
    }

}
