/*
 * Handles incoming-meeting-call pushes unless a preference disables pushes or the messenger
 * reports a good connection. It checks the call's "time" against a five-minute window. For a
 * recent call whose ';'-separated body passes parseNsCommand, it shows an incoming-call
 * notification carrying an intent for IntegrationActivity. parseMeetingCaller takes the caller
 * name from the body, unless hidecontent is "1" and a sender name is available. A call that fails
 * the parseNsCommand check cancels the incoming-call notification instead. Both the ring and
 * timeout outcomes are reported through EventTracker under 1006.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZMFirebaseMessagingService;
import com.belrozo.videobox.ApplicationBase;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import us.zoom.business.notification.NotificationType;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.proguard.IntentConstants;
import us.zoom.proguard.IncomingCallNotifier;
import us.zoom.proguard.EventTracker;
import us.zoom.proguard.MessengerInstance;
import us.zoom.proguard.Logger2;
import us.zoom.proguard.StringUtils;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class ZMPushMeetingStrategy extends ZMPushBaseStrategy {

  private static final long serialVersionUID = 1L;
  private static final String logTag = "ZMPushMeetingStrategy";
  private static final String KEY_BODY = "body";
  private static final String KEY_CAPTION = "caption";
  private static final String KEY_TIME = "time";
  private static final String KEY_HIDE_CONTENT = "hidecontent";
  private static final String KEY_XMPP_MT = "xmppmt";
  private static final String KEY_MSG_BODY = "mb";
  private static final String KEY_GROUP_NAME = "sendername";
  private static final String KEY_FROM_USER = "senderid";
  private static final String KEY_BADGE = "badge";
  private static final String KEY_ADD_CONTACT = "addContact";
  private static final String KEY_LOC_KEY = "loc-key";
  private static final String KEY_LOC_ARGS = "loc-args";
  private static final String KEY_CHANNEL_OPTION = "channel_option";
  private static final String KEY_AVAILABLE_ALERT = "available-alert";
  private static final String KEY_TD = "td";

  /**
   * This is the maximum age, in milliseconds (five minutes), that the push's "time" may have for
   * the call to ring.
   */
  private static final long incomingCallTimeoutMs = 300000L;

  /**
   * Returns true only outside SDK mode and when the fifth ';'-separated field (index 4) matches
   * "0" through StringUtils.isSameString. For example "a;b;c;d;0" gives true, while a body with
   * fewer than five fields compares "" and gives false.
   */
  private boolean parseNsCommand(@NonNull String callBody) {
    VideoBoxApplication.getNonNullSelfInstance();
    if (ApplicationBase.isSDKMode()) {
      return false;
    }
    ZMFirebaseMessagingService.logger.info(logTag, "parseNSCommond callBody==" + callBody);
    String[] strs = callBody.split(";");
    String pairingId = "";
    if (strs.length > 4) {
      pairingId = strs[4];
    }
    return StringUtils.isSameString(pairingId, "0");
  }

  @NonNull
  private String parseMeetingCaller(@NonNull String callBody) {
    VideoBoxApplication.getNonNullSelfInstance();
    if (ApplicationBase.isSDKMode()) {
      return "";
    }
    ZMFirebaseMessagingService.logger.info(logTag, "parseMeetingCall callBody==" + callBody);
    String[] strs = callBody.split(";");
    String meetingCaller = "";
    if (strs.length > 7) {
      meetingCaller = strs[7];
    }
    return meetingCaller;
  }

  @Override
  public void execute(@NonNull Context context, @NonNull Map<String, String> data,
      @NonNull RemoteMessage remoteMessage) {
    // Same preference gate as the chat strategy: when it is set, the push is dropped before
    // anything is read.
    if (PreferenceUtil.readBooleanValue("forceDisableGCM", false)) {
      ZMFirebaseMessagingService.logger.warn(logTag,
          "onReceivePushMessage, GCM is disabled forcely by devhelper. Ignore this message.");
      return;
    }

    ZoomMessenger zoomMessenger;
    // A messenger with a good connection makes the push be ignored. Lookup exceptions are
    // swallowed, so processing continues.
    try {
      zoomMessenger = MessengerInstance.getInstance().getZoomMessenger();
      if (zoomMessenger != null && zoomMessenger.isConnectionGood()) {
        ZMFirebaseMessagingService.logger.info(logTag, "messenger isConnectionGood ");
        return;
      }
    } catch (Throwable e) {
    }

    String caption = data.get(KEY_CAPTION);
    String body = data.get(KEY_BODY);
    String time = data.get(KEY_TIME);
    String hideContent = data.get(KEY_HIDE_CONTENT);
    String xmppMt = data.get(KEY_XMPP_MT);
    String mb = data.get(KEY_MSG_BODY);
    String sildeTitle = data.get(KEY_GROUP_NAME);
    String eSessionId = data.get(KEY_FROM_USER);
    String badge = data.get(KEY_BADGE);
    String addContact = data.get(KEY_ADD_CONTACT);
    String locKey = data.get(KEY_LOC_KEY);
    String locArgs = data.get(KEY_LOC_ARGS);
    String channelOption = data.get(KEY_CHANNEL_OPTION);
    String availableAlert = data.get(KEY_AVAILABLE_ALERT);
    String tdStr = data.get(KEY_TD);

    if (tdStr != null) {
      try {
        // the value is only validated here
        Long.parseLong(tdStr);
      } catch (Exception e) {
        Logger2.error(logTag, e.getMessage());
      }
    }

    // The formatting matches the chat strategy's but without styled-text removal. The result is
    // used only with exactly three args and a colon inside the string, and then only the title
    // feeds the caller name; otherwise it is discarded.
    if (!StringUtils.isEmptyOrNull(locKey) && !StringUtils.isEmptyOrNull(locArgs)) {
      try {
        // 检查参数是由几项组成，最多三项
        Pattern pattern = Pattern.compile("%[123][$]@");
        Matcher matcher = pattern.matcher(locKey);
        JSONArray jsonArray = new JSONArray(locArgs);

        if (matcher.find()) {
          int argsLen = jsonArray.length();
          if (argsLen > 0) {
            Object[] args = new Object[argsLen];

            for (int i = 0; i < argsLen; i++) {
              args[i] = jsonArray.get(i);
            }

            String formatBody = String.format(locKey.trim().replaceAll("%[123][$]@", "%s"), args);
            int index = formatBody.indexOf(":");
            if ((argsLen == 3) && (index > 0) && (index < formatBody.length() - 1)) {
              sildeTitle = formatBody.substring(0, index);
              mb = formatBody.substring(index + 1);
            }
          }
        }
      } catch (Exception e) {
        ZMFirebaseMessagingService.logger.error(logTag, e, "");
      }
    }


    if (TextUtils.isEmpty(sildeTitle) || sildeTitle.equals("[\"\"]")) {
      sildeTitle = "";
    }

    if (sildeTitle.startsWith("[\"") && sildeTitle.endsWith("\"]")) {
      // 去除[""]
      sildeTitle = sildeTitle.substring(2, sildeTitle.length() - 2);
    }

    // A missing or unparseable time leaves callTime at 0, so the difference equals the current
    // epoch milliseconds, far above the window, and the timeout branch runs. For example, a time
    // of now minus 120000 gives 120000 < 300000, so the call rings.
    long callTime = 0;
    try {
      if (time != null) {
        callTime = Long.parseLong(time);
      }
    } catch (Exception e) {

    }

    long current = System.currentTimeMillis();
    String resultMsg = null;
    if (current - callTime < incomingCallTimeoutMs) {
      // An empty body inside the window returns before the EventTracker report.
      if (StringUtils.isEmptyOrNull(body)) {
        return;
      }
      boolean sessionTypeFlag = parseNsCommand(body);
      // A body that fails the check cancels the incoming-call notification and returns, again
      // without tracking.
      if (!sessionTypeFlag) {
        ZMFirebaseMessagingService.logger.info(logTag, "meeting incoming notification cancel");
        NotificationMgr.cancelNotification(VideoBoxApplication.getNonNullInstance(), IncomingCallNotifier.INCOMING_CALL_NOTIFICATION_ID);
        return;
      }
      String meetingCaller;
      // The sender name is used only when hidecontent is "1" and the name is non-empty; otherwise
      // the caller comes from field 7 of the body.
      if (!"1".equals(hideContent) || StringUtils.isEmptyOrNull(sildeTitle)) {
        meetingCaller = parseMeetingCaller(body);
      } else {
        meetingCaller = sildeTitle;
      }

      // The intent carries the caption and body as extras under the incoming-call action. It goes
      // to IncomingCallNotifier with the MEETING_CALL_NOTIFICATION name as its cache site id.
      Intent incomingIntent = new Intent(context, IntegrationActivity.class);
      incomingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      incomingIntent.setAction(IntentConstants.ACTION_INCOMING_CALL);
      incomingIntent.putExtra("callCaption", caption);
      incomingIntent.putExtra("callBody", body);
      String cacheSiteID = NotificationType.MEETING_CALL_NOTIFICATION.name();
      IncomingCallNotifier.show(context, incomingIntent, cacheSiteID, meetingCaller);
      resultMsg = String.format("meeting incoming callBody:%s caption:%s fromUser:%s",
          body, caption, meetingCaller);
      ZMFirebaseMessagingService.logger.info(logTag, resultMsg);
    } else {
      resultMsg = String.format("receive call but TIMEOUT callBody:%s caption:%s",
          body, caption);
      ZMFirebaseMessagingService.logger.info(logTag, resultMsg);
    }
    // This line is reached only from the ring and timeout branches, never from the early returns
    // above.
    EventTracker.track(1006, resultMsg);
  }

  @Override
  @NonNull
  public String getServerPushTag() {
    // The strategy is registered under the payload key "body", which also carries the call
    // description.
    return "body";
  }

  /**
   * Among the strategies here, only this one overrides the method to return true.
   */
  @Override
  public boolean isNeedRecoveryToAutoLogin() {
    return true;
  }
}
