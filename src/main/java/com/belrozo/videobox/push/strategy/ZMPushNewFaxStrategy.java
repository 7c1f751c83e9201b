/*
 * Shows a new-fax notification whenever the push's "mb" value is not blank. The title comes from a
 * string resource and the body is the fixed text "Confabo". The notification is filed under the
 * fixed session key "faxSessionTempNullJid". mb itself is only logged, and a missing or blank mb
 * shows nothing. The strategy is registered under the payload key "phoneFax".
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZMFirebaseMessagingService;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.Map;

import us.zoom.proguard.NotificationModels;
import us.zoom.proguard.StringUtils;
import us.zoom.videomeetings.R;

public class ZMPushNewFaxStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1L;

    private static final String logTag = "ZMPushNewFaxStrategy";

    private static final String KEY_MSG_BODY = "mb";

    @Override
    public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
        //notification: new fax
        String mb = data.get(KEY_MSG_BODY);
        if (!StringUtils.isEmptyOrSpace(mb)) {
            ZMFirebaseMessagingService.logger.info(logTag, ", onSipNewFaxReceived, mb:" + mb);
            // The title is read through the application instance, while the notification itself is
            // posted with the context passed into execute.
            Context ctx = VideoBoxApplication.getNonNullInstance();
            String title = ctx.getString(R.string.zm_pbx_fax_title_new_fax_644913);
            NotificationMgr.showFaxNotification(context, "faxSessionTempNullJid", new NotificationModels.Content(title, "Confabo"));
        }
    }

    @Override
    @NonNull
    public String getServerPushTag() {
        return "phoneFax";
    }
}
