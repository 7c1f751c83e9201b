/*
 * Shows a marketing notification under the payload key "marketingPush". It reads title, body, link
 * and campaignId, wraps title and body in a NotificationModels.Content and hands all of them to
 * MarketingPushHandler. Missing keys are passed on as null.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import us.zoom.proguard.NotificationModels;
import us.zoom.proguard.MarketingPushHandler;

public class ZMPushMarketStrategy extends ZMPushBaseStrategy {

  private static final long serialVersionUID = 1L;

  private static final String KEY_TITLE = "title";
  private static final String KEY_CONTENT = "body";
  private static final String KEY_LINK = "link";
  private static final String KEY_CAMPAIGN_ID = "campaignId";

  @Override
  public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
    String title = data.get(KEY_TITLE);
    String content = data.get(KEY_CONTENT);
    String link = data.get(KEY_LINK);
    String campaignId = data.get(KEY_CAMPAIGN_ID);
    MarketingPushHandler.showNotification(context, link, campaignId, new NotificationModels.Content(title, content));
  }

  @Override
  @NonNull
  public String getServerPushTag() {
    return "marketingPush";
  }
}
