// Stand-in for the messaging engine's message handle (native in the real program).
package com.belrozo.videobox.ptapp.mm;

public class ZoomMessage {
    private final String messageId;
    private final String senderId;

    ZoomMessage(String messageId, String senderId) {
        this.messageId = messageId;
        this.senderId = senderId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSenderID() {
        return senderId;
    }
}
