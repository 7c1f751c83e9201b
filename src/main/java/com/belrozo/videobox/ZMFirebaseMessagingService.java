/*
 * The push receiver. Braze takes its own messages first, and a push with an empty data map is
 * dropped. The badge strategy runs first when its tag is present and may end the dispatch. Then
 * the first strategy in STRATEGIES whose tag is a data key, or whose tag is empty, handles the
 * push, after the app object is set up when that strategy needs auto-login. At most one strategy
 * after the badge one handles each push.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

import com.belrozo.videobox.push.strategy.ZMPushBadgeStrategy;
import com.belrozo.videobox.push.strategy.ZMPushBaseNeedNextHandleStrategy;
import com.belrozo.videobox.push.strategy.ZMPushBaseStrategy;
import com.belrozo.videobox.push.strategy.ZMPushChatStrategy;
import com.belrozo.videobox.push.strategy.ZMPushMailStrategy;
import com.belrozo.videobox.push.strategy.ZMPushMarketStrategy;
import com.belrozo.videobox.push.strategy.ZMPushMeetingStrategy;
import com.belrozo.videobox.push.strategy.ZMPushNewFaxStrategy;
import com.belrozo.videobox.push.strategy.ZMPushOTPStrategy;
import com.belrozo.videobox.push.strategy.ZMPushPhoneMessageStrategy;
import com.belrozo.videobox.push.strategy.ZMPushPhoneTransferPayloadStrategy;
import com.belrozo.videobox.push.strategy.ZMPushPhoneVoiceMailStrategy;
import com.belrozo.videobox.push.strategy.ZMPushWorkspaceStrategy;
import com.belrozo.videobox.push.strategy.ZMPushZoomEventStrategy;
import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.Logger2;

/** The app's push entry point: hands each push's data map to the strategy that takes it. */
public class ZMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ZMFirebaseMessagingService";

    /**
     * Static and stateless, so code can log without a service instance.
     */
    public static final PushLogger logger = new PushLogger();

    /** The push strategies' log: Logger2 under their own tags. */
    public static final class PushLogger {
        public void d(String tag, String msg) { Logger2.d(tag, msg); }

        public void info(String tag, String msg) { Logger2.info(tag, msg); }

        public void warn(String tag, String msg) { Logger2.warn(tag, msg); }

        public void e(String tag, Throwable t, String msg) { Logger2.e(tag, t, msg); }

        public void error(String tag, Throwable t, String msg) { Logger2.error(tag, t, msg); }
    }

    /**
     * The strategies after the badge one, in the order they are asked: specific tags first, then
     * "body" (a meeting call, a key other pushes carry too), then chat (tag "") for the rest.
     */
    private static final List<ZMPushBaseStrategy> STRATEGIES = Arrays.asList(new ZMPushPhoneVoiceMailStrategy(),
        new ZMPushPhoneMessageStrategy(), new ZMPushPhoneTransferPayloadStrategy(), new ZMPushNewFaxStrategy(),
        new ZMPushOTPStrategy(), new ZMPushWorkspaceStrategy(), new ZMPushMarketStrategy(), new ZMPushMailStrategy(),
        new ZMPushZoomEventStrategy(), new ZMPushMeetingStrategy(), new ZMPushChatStrategy());

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // When Braze reports the message as handled, nothing else sees it.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        // Only the data keys are logged, not their values.
        logger.info(TAG, "onMessageReceived, keys:" + data.keySet());
        // Without this check an empty map would still reach the chat strategy, whose empty tag
        // matches every push.
        if (data.isEmpty()) {
            return;
        }
        // A new badge strategy for each push; isNeedNextStrategyHandle, read after execute,
        // decides whether dispatch goes on to the list.
        ZMPushBaseNeedNextHandleStrategy badgeStrategy = new ZMPushBadgeStrategy();
        if (data.containsKey(badgeStrategy.getServerPushTag())) {
            badgeStrategy.execute(this, data, remoteMessage);
            if (!badgeStrategy.isNeedNextStrategyHandle()) {
                return;
            }
        }
        // List order decides, since the first match handles the push and returns: a push with a
        // specific tag that also carries "body" goes to the specific strategy, never to the
        // meeting one.
        for (ZMPushBaseStrategy strategy : STRATEGIES) {
            String tag = strategy.getServerPushTag();
            // An empty tag matches anything, so the chat strategy, last in the list, takes every
            // push no earlier entry claimed; an empty tag earlier in the list would shadow all
            // entries after it.
            if (tag.isEmpty() || data.containsKey(tag)) {
                // Runs before execute, so strategy code that reaches the app context through
                // getNonNullInstance finds it set.
                if (strategy.isNeedRecoveryToAutoLogin()) {
                    VideoBoxApplication.initialize(this);
                }
                strategy.execute(this, data, remoteMessage);
                return;
            }
        }
    }
}
