// Stand-in for the messaging engine's message handle (native in the real program).
package com.belrozo.videobox.ptapp.mm;

public class ZoomMessage {
    private final String messageId;

    ZoomMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
