// Stand-in for the messaging engine's chat session (native in the real program): what the run gave it, and its thread messages.
package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

public class ZoomChatSession {
    private final String sessionId;
    private final boolean group;
    private final String name;
    private final boolean isPublic;
    private final Map<String, ZoomMessage> messages = new HashMap<>();

    ZoomChatSession(String sessionId, boolean group, String name, boolean isPublic) {
        this.sessionId = sessionId;
        this.group = group;
        this.name = name;
        this.isPublic = isPublic;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public ZoomMessage addMessage(String messageId) {
        return addMessage(messageId, null);
    }

    public ZoomMessage addMessage(String messageId, String senderId) {
        ZoomMessage message = new ZoomMessage(messageId, senderId);
        messages.put(messageId, message);
        return message;
    }

    public ZoomMessage getMessageById(String messageId) {
        return messages.get(messageId);
    }
}
