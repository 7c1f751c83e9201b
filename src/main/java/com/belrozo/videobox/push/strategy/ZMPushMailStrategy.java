/*
 * Routes a mail push by passing the whole data map and the context to MailPushHandler, under the
 * payload key "mail-internal-data".
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import us.zoom.proguard.MailPushHandler;

public class ZMPushMailStrategy extends ZMPushBaseStrategy {

  private static final long serialVersionUID = 1L;

  @Override
  public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
    MailPushHandler.handle(context, data);
  }

  @Override
  @NonNull
  public String getServerPushTag() {
    return "mail-internal-data";
  }
}
