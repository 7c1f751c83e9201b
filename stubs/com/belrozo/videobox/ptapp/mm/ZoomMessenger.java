// Stand-in for the messaging engine's messenger (native in the real program): keeps the sessions (in the order given, and
// which are end-to-end encrypted), channels, drafts, buddies and compose shortcut settings a run gives it, and reports each
// settings update to its listeners on the main thread.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

public class ZoomMessenger {
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final Set<String> e2eChats = new HashSet<>();
    private final Map<String, ZoomChatSession> channels = new HashMap<>();
    private final Set<String> suspiciousHosts = new HashSet<>();
    private final DraftMessageMgr draftMessageMgr = new DraftMessageMgr();
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);
    private final Map<String, String> channelConversions = new HashMap<>();
    private final Map<String, IntConsumer> channelConversionCallbacks = new HashMap<>();
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZMsgProtos.OneChatAppShortcuts> chatAppShortcuts = new HashMap<>();
    private final List<ComposeShortcutsListener> composeShortcutsListeners = new ArrayList<>();
    private ZoomBuddy myself;
    private boolean chatAppsShortcutsEnabled;
    private boolean showAppsInReplyBox;
    private IMProtos.ChatAppsCustomizedComposeShortcuts customizedComposeShortcuts;

    /** A session (chat or joined channel) the user is in. */
    public ZoomChatSession addSession(String sessionId, boolean isGroup) {
        ZoomChatSession session = new ZoomChatSession(sessionId, isGroup, null, true);
        sessions.put(sessionId, session);
        return session;
    }

    /** A group chat the user is in, under its topic. */
    public ZoomChatSession addGroup(String groupJid, String topic) {
        ZoomChatSession session = new ZoomChatSession(groupJid, true, topic, false);
        sessions.put(groupJid, session);
        return session;
    }

    /** Sends the request to make the group a channel under the topic; the server answers through onResult. */
    public boolean convertGroupToChannel(String groupJid, String topic, IntConsumer onResult) {
        if (getSessionById(groupJid) == null) {
            return false;
        }
        channelConversions.put(groupJid, topic);
        channelConversionCallbacks.put(groupJid, onResult);
        return true;
    }

    /** The server's answer to the group's conversion (0: done, the group is then a channel under the new topic). */
    public void onConvertGroupToChannel(String groupJid, int result) {
        String topic = channelConversions.remove(groupJid);
        IntConsumer onResult = channelConversionCallbacks.remove(groupJid);
        if (onResult == null) {
            return;
        }
        if (result == 0) {
            sessions.put(groupJid, new ZoomChatSession(groupJid, true, topic, false));
        }
        onResult.accept(result);
    }

    /** A channel the server knows and the user has not joined. */
    public void addChannel(String channelId, String name, boolean isPublic) {
        channels.put(channelId, new ZoomChatSession(channelId, true, name, isPublic));
    }

    /** The user left the session, or it was deleted. */
    public void removeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public ZoomChatSession getSessionById(String sessionId) {
        return sessions.get(sessionId);
    }

    public ZoomChatSession findSessionById(String sessionId) {
        return getSessionById(sessionId);
    }

    public List<ZoomChatSession> getAllSessions() {
        return new ArrayList<>(sessions.values());
    }

    /** The session's messages are end-to-end encrypted. */
    public void setE2EChat(String sessionId) {
        e2eChats.add(sessionId);
    }

    public boolean isE2EChat(String sessionId) {
        return e2eChats.contains(sessionId);
    }

    /** A channel not joined yet, or null. */
    public ZoomChatSession getChannelById(String channelId) {
        return channels.get(channelId);
    }

    public boolean joinChannel(String channelId) {
        ZoomChatSession channel = channels.remove(channelId);
        if (channel == null) {
            return false;
        }
        sessions.put(channelId, new ZoomChatSession(channelId, true, channel.getName(), true));
        return true;
    }

    public void addSuspiciousHost(String host) {
        suspiciousHosts.add(host);
    }

    public boolean isSuspiciousWhenOpenLink(String link, String sessionId) {
        return link != null && suspiciousHosts.contains(android.net.Uri.parse(link).getHost());
    }

    public DraftMessageMgr getDraftMessageMgr() {
        return draftMessageMgr;
    }

    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    public void addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return buddies.get(jid);
    }

    public List<ZoomBuddy> getAllBuddies() {
        return new ArrayList<>(buddies.values());
    }

    /** The signed-in user, also a buddy. */
    public void setMyself(ZoomBuddy buddy) {
        addBuddy(buddy);
        myself = buddy;
    }

    public ZoomBuddy getMyself() {
        return myself;
    }

    public void setChatAppsSettings(boolean shortcutsEnabled, boolean showAppsInReplyBox) {
        this.chatAppsShortcutsEnabled = shortcutsEnabled;
        this.showAppsInReplyBox = showAppsInReplyBox;
    }

    public boolean isChatAppsShortcutsEnabled() {
        return chatAppsShortcutsEnabled;
    }

    public boolean isShowAppsInReplyBox() {
        return showAppsInReplyBox;
    }

    public void addOneChatAppShortcuts(String robotJid, ZMsgProtos.OneChatAppShortcuts shortcuts) {
        chatAppShortcuts.put(robotJid, shortcuts);
    }

    public ZMsgProtos.OneChatAppShortcuts getOneChatAppShortcutFromJID(String robotJid) {
        return chatAppShortcuts.get(robotJid);
    }

    /** The user's own order and states of the compose shortcuts; null while the defaults apply. */
    public IMProtos.ChatAppsCustomizedComposeShortcuts getCustomizedComposeShortcuts() {
        return customizedComposeShortcuts;
    }

    public boolean resetCustomizedComposeShortcutsConfig() {
        customizedComposeShortcuts = null;
        return true;
    }

    /** Keeps the config; the listeners learn of it with the request id and result 0 (done). */
    public boolean updateCustomizedComposeShortcutsConfig(IMProtos.ChatAppsCustomizedComposeShortcuts config, String requestId) {
        customizedComposeShortcuts = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ComposeShortcutsListener listener : new ArrayList<>(composeShortcutsListeners)) {
                listener.onCustomizedComposeShortcutsUpdated(requestId, 0);
            }
        });
        return true;
    }

    public void addComposeShortcutsListener(ComposeShortcutsListener listener) {
        composeShortcutsListeners.add(listener);
    }

    public void removeComposeShortcutsListener(ComposeShortcutsListener listener) {
        composeShortcutsListeners.remove(listener);
    }

    public interface ComposeShortcutsListener {
        void onCustomizedComposeShortcutsUpdated(String requestId, int result);
    }
}
