/*
 * Turns a chat push into a system notification while the in-app messenger is not reporting a good
 * connection. execute reads the payload keys and cleans styled ranges out of the message body with
 * removeStyledText. It can rebuild the title and body from the loc-key template and loc-args, then
 * updates the app badge and builds a message notification through NotificationMgr. A msg_feature
 * of "131072" together with a timestamp switches to a reminder notification, which is also saved
 * in ReminderRepository; otherwise a normal message notification is shown. The notification's
 * extras carry a Gson-serialised NotificationMessageArgs built from loc-args.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZMFirebaseMessagingService;
import com.belrozo.videobox.model.NotificationMessageArgs;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.proguard.ReminderInfo;
import us.zoom.proguard.ReminderRepository;
import us.zoom.proguard.BadgeUtils;
import us.zoom.proguard.NotificationModels;
import us.zoom.proguard.ReminderTextFormatter;
import us.zoom.proguard.MessengerInstance;
import us.zoom.proguard.FontStyleParser;
import us.zoom.proguard.Logger2;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.LogBuilder;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class ZMPushChatStrategy extends ZMPushBaseStrategy {

  private static final long serialVersionUID = 1L;

  private static final String logTag = "ZMPushChatStrategy";
  private static final String KEY_BODY = "body";
  private static final String KEY_HIDE_CONTENT = "hidecontent";
  private static final String KEY_MSG_BODY = "mb";
  private static final String KEY_GROUP_NAME = "sendername";
  private static final String KEY_FROM_USER = "senderid";
  private static final String KEY_XMPP_MT = "xmppmt";
  private static final String KEY_BADGE = "badge";
  private static final String KEY_ADD_CONTACT = "addContact";
  private static final String KEY_MSG_FEATURE = "msg_feature";
  private static final String KEY_SESSION_ID = "session_id";
  private static final String KEY_MSG_TIMESTAMP = "msg_timestamp";
  private static final String KEY_LOC_KEY = "loc-key";
  private static final String KEY_LOC_ARGS = "loc-args";
  private static final String KEY_CHANNEL_OPTION = "channel_option";
  private static final String KEY_CAPTION = "caption";
  private static final String KEY_TIME = "time";
  private static final String KEY_TD = "td";
  private static final String KEY_AVAILABLE_ALERT = "available-alert";
  private static final String KEY_RT = "rt";

  // removes from mb the ranges that rt marks with style bit 0x800
  @Nullable
  private static String removeStyledText(@Nullable String mb, @Nullable String rt) {
    // An empty or null body or style string returns the input unchanged, and so does an rt that
    // FontStyleParser cannot parse.
    if (StringUtils.isEmptyOrNull(mb)) {
      return mb;
    }
    if (StringUtils.isEmptyOrNull(rt)) {
      return mb;
    }

    ZMsgProtos.FontStyle fontStyle = FontStyleParser.parse(rt);
    if (fontStyle == null) {
      return mb;
    }

    String output;
    StringBuilder result = new StringBuilder();
    // cpos holds the inclusive end of the last styled range and starts at -1, so the first kept
    // slice begins at index 0. For example, mb "hello world" with one 0x800 item spanning 0..4
    // appends substring(0,0)="" and sets cpos to 4. The tail step after the loop then appends
    // substring(5), giving " world".
    int cpos = -1;
    for (int i = 0; i < fontStyle.getItemCount(); i++) {
      ZMsgProtos.FontStyleItem item = fontStyle.getItem(i);
      if ((item.getType() & 0x800L) == 0x800L) {
        int startPos = item.getStartpos();
        int endPos = item.getEndpos();
        // Text is copied only from a gap that starts after the previous range, so overlapping or
        // out-of-order items add nothing. A start beyond the body length skips the copy but still
        // moves cpos.
        if (cpos >= -1 && cpos < startPos) {
          if (startPos <= mb.length()) {
            result.append(mb.substring(cpos + 1, startPos));
          }
        }
        cpos = endPos;

        // Returning here keeps the full body instead of reducing it to an empty string.
        if (startPos == 0 && endPos == mb.length() - 1) {
          // the whole text is styled
          return mb;
        }
      }
    }

    // If no item carried the bit, cpos is still -1 and the result stays empty. execute then keeps
    // the original mb because it ignores an empty result.
    if (cpos >= 0 && cpos < mb.length()) {
      result.append(mb.substring(cpos + 1));
    }

    // drop a leading line break
    if (result.toString().startsWith("\n")) {
      result.deleteCharAt(0);
    }
    output = result.toString();
    ZMFirebaseMessagingService.logger.info(logTag, "output=" + output);
    return output;
  }

  @Override
  public void execute(@NonNull Context context, @NonNull Map<String, String> data, @NonNull RemoteMessage remoteMessage) {
    // A true "forceDisableGCM" preference drops the push before any payload key is read.
    if (PreferenceUtil.readBooleanValue("forceDisableGCM", false)) {
      ZMFirebaseMessagingService.logger.warn(logTag,
          "onReceivePushMessage, GCM is disabled forcely by devhelper. Ignore this message.");
      return;
    }

    ZoomMessenger zoomMessenger;
    // While the messenger reports a good connection the push is ignored. Any exception from the
    // lookup is swallowed, so processing continues as if there were no connection.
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
    String msgFeature = data.get(KEY_MSG_FEATURE);
    String localSessionId = data.get(KEY_SESSION_ID);
    String msgTimestamp = data.get(KEY_MSG_TIMESTAMP);
    String locKey = data.get(KEY_LOC_KEY);
    String locArgs = data.get(KEY_LOC_ARGS);
    String channelOption = data.get(KEY_CHANNEL_OPTION);
    String availableAlert = data.get(KEY_AVAILABLE_ALERT);
    String tdStr = data.get(KEY_TD);
    String rt = data.get(KEY_RT);
    String tempMb = removeStyledText(mb, rt);
    // An empty or null result leaves mb as it was received.
    if (!StringUtils.isEmptyOrNull(tempMb)) {
      mb = tempMb;
    }

    // td stays 0 when it is absent or unparseable; it is passed on to showMessageNotification.
    long td = 0;
    if (tdStr != null) {
      try {
        td = Long.parseLong(tdStr);
      } catch (Exception e) {
        Logger2.error(logTag, e.getMessage());
      }
    }

    if (!StringUtils.isEmptyOrNull(locKey) && !StringUtils.isEmptyOrNull(locArgs)) {
      try {
        // 检查参数是由几项组成，最多三项
        Pattern pattern = Pattern.compile("%[123][$]@");
        Matcher matcher = pattern.matcher(locKey);
        JSONArray jsonArray = new JSONArray(locArgs);

        // find only confirms that at least one placeholder exists; it does not count them against
        // the number of args.
        if (matcher.find()) {
          int argsLen = jsonArray.length();
          if (argsLen > 0) {
            Object[] args = new Object[argsLen];

            for (int i = 0; i < argsLen; i++) {
              args[i] = jsonArray.get(i);
            }
            // Only the last argument of a two- or three-item list is stripped of styled ranges,
            // using the same rt as the body.
            if (argsLen > 2 && args[2] instanceof String) {
              args[2] = removeStyledText((String) args[2], rt);
            } else if (argsLen == 2 && args[1] instanceof String) {
              args[1] = removeStyledText((String) args[1], rt);
            }

            // Every "%N$@" placeholder becomes a plain %s, so args are consumed in array order
            // whatever digit the placeholder carries. For example "%1$@ in %2$@: %3$@" with
            // ["Ann","Team","hi"] formats to "Ann in Team: hi". This splits into title "Ann in
            // Team" and mb " hi", leading space kept.
            String formatBody = String.format(locKey.trim().replaceAll("%[123][$]@", "%s"), args);
            // mb takes the whole formatted string, and the colon split below applies only to
            // exactly three args with a colon that is neither first nor last. If format throws,
            // for example with fewer args than placeholders, the catch logs the error and mb and
            // the title keep their earlier values.
            mb = formatBody;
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


    // The title is normalised to non-null here, so the startsWith checks below cannot throw.
    if (TextUtils.isEmpty(sildeTitle) || sildeTitle.equals("[\"\"]")) {
      sildeTitle = "";
    }

    if (sildeTitle.startsWith("[\"") && sildeTitle.endsWith("\"]")) {
      // 去除[""]
      sildeTitle = sildeTitle.substring(2, sildeTitle.length() - 2);
    }

    // With available-alert "true", a loc-args such as ["Ann"] yields Ann. That value fills the
    // alert string resource, which replaces mb entirely.
    if ("true".equals(availableAlert) && locArgs != null && locArgs.startsWith(
        "[\"") && locArgs.endsWith("\"]")) {
      String alertArg = locArgs.substring(2, locArgs.length() - 2);
      Context ctx = VideoBoxApplication.getNonNullSelfInstance();
      if (ctx != null) {
        mb = ctx.getString(R.string.zm_mm_lbl_alert_when_available_notification_65420,
            alertArg);
      }
    }

    // Both values default to 1, and a value that fails to parse leaves the default in place.
    int messageType = 1;
    int badgeCount = 1;
    try {
      if (xmppMt != null) {
        messageType = Integer.parseInt(xmppMt);
      } else {
        messageType = 1;
      }
    } catch (Exception e) {

    }

    try {
      if (badge != null) {
        badgeCount = Integer.parseInt(badge);
      } else {
        badgeCount = 1;
      }

    } catch (Exception e) {

    }

    // update the app badge count
    BadgeUtils.setBadgeCount(context, null, badgeCount);

    // A badge of "0" that arrives with xmppmt still goes on to build a notification.
    if (badgeCount == 0 && xmppMt == null) {
      // a zero badge without xmppmt clears all notifications
      NotificationMgr.cancelAllMessageNotifications(context);
      ZMFirebaseMessagingService.logger.info(logTag, "badge from xmpp is 0, remove all notifications");
      return;
    }

    NotificationModels.Content notification =
        NotificationMgr.buildMessageNotification(context, messageType, sildeTitle, mb, 0, eSessionId, "true".equalsIgnoreCase(
            addContact));

    boolean sessionReminderChatMsgStyledText = false;
    // This flag selects the reminder path below; it needs msg_timestamp for its formatting and
    // session_id for its display.
    if ((msgFeature != null) && (msgFeature.equalsIgnoreCase("131072"))) {
      sessionReminderChatMsgStyledText = true;
    }

    NotificationMessageArgs msgArgs = null;
    List<Object> args = null;
    try {
      // loc-args is parsed again here, independently of the formatting above. If it does not parse
      // as a JSON array, the catch logs the error and msgArgs stays null; a later failure leaves
      // it partly filled. args holds locKey first, then every argument as a string, and is the
      // input to ReminderTextFormatter.
      JSONArray jsonArray = new JSONArray(locArgs);
      args = new ArrayList<>(jsonArray.length() + 1);
      args.add(locKey);
      msgArgs = new NotificationMessageArgs();
      msgArgs.setSessionID(eSessionId);
      for (int i = 0; i < jsonArray.length(); i++) {
        String arg = jsonArray.getString(i);
        args.add(arg);
        // The session name is the second argument when there are three or more, and the first when
        // there are exactly two; a single argument sets none.
        if (jsonArray.length() > 2) {
          if (i == 1) {
            msgArgs.setSessionName(arg);
          }
        } else if (jsonArray.length() == 2) {
          if (i == 0) {
            msgArgs.setSessionName(arg);
          }
        }

      }
      // A missing channel_option is recorded as "0".
      if (channelOption != null) {
        msgArgs.setChanneloption(channelOption);
      } else {
        msgArgs.setChanneloption("0");
      }
    } catch (Exception e) {
      Logger2.error(logTag, e.getMessage());
    }

    String ratext = null;
    long timestamp = 0;
    if (sessionReminderChatMsgStyledText && (msgTimestamp != null)) {
      // On the reminder path the title and the formatted body override the built notification. If
      // the timestamp fails to parse, the catch logs the error and timestamp stays 0.
      try {
        if (notification != null) {
          notification.setTitle(
              context.getString(R.string.zm_mm_notification_reminder_285622));
          ratext = ReminderTextFormatter.format(args, null, context);
          if (!TextUtils.isEmpty(ratext)) {
            notification.setBody((CharSequence) ratext);
          }
        }
        timestamp = Long.parseLong(msgTimestamp);
      } catch (Exception e) {
        Logger2.error(logTag, e.getMessage());
      }
    }


    if (notification != null) {
      // if msgArgs is null, msgArgs json is equal "null"
      notification.setExtraJson(new Gson().toJson(msgArgs));
    }

    if (notification != null) {
      ZMFirebaseMessagingService.logger.info(logTag,
          LogBuilder.start("notification contents=").append(notification.getContents()).toString());
      // A reminder is shown only when session_id is present; otherwise a regular message
      // notification is shown, even for the reminder feature, using the push's message id and td.
      if ((sessionReminderChatMsgStyledText) &&
          !(localSessionId == null)) {
        ReminderRepository.INSTANCE.saveReminder(localSessionId, timestamp);
        NotificationMgr.showReminderNotification(context, true, 0L, eSessionId,
            notification, new ReminderInfo(localSessionId, timestamp));
      } else {
        NotificationMgr.showMessageNotification(context, true, 0L, null, eSessionId, remoteMessage.getMessageId(),
                td, notification, "true".equalsIgnoreCase(addContact));
      }
      ZMFirebaseMessagingService.logger.info(logTag,
          String.format("send notification success, sessionID:%s msgBody:%s", eSessionId, mb));
    }
  }

  @Override
  @NonNull
  public String getServerPushTag() {
    // Unlike the other strategies here, this one returns an empty tag instead of a payload key.
    return "";
  }
}
