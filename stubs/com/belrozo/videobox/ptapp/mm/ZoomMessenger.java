// Stand-in for the messaging engine's messenger (native in the real program): keeps the sessions, channels and drafts a run gives it.
package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZoomMessenger {
    private final Map<String, ZoomChatSession> sessions = new HashMap<>();
    private final Map<String, ZoomChatSession> channels = new HashMap<>();
    private final Set<String> suspiciousHosts = new HashSet<>();
    private final DraftMessageMgr draftMessageMgr = new DraftMessageMgr();
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);

    /** A session (chat or joined channel) the user is in. */
    public ZoomChatSession addSession(String sessionId, boolean isGroup) {
        ZoomChatSession session = new ZoomChatSession(sessionId, isGroup, null, true);
        sessions.put(sessionId, session);
        return session;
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
}
