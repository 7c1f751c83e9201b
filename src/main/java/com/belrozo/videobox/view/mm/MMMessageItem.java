/*
 * Copies what the messenger screens need from a ZoomMessage into a plain item: the session,
 * message and sender ids, whether the session is a group, and whether the message is the user's
 * own. The session id and both flags come from the caller, not from the message.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.Messenger;
import us.zoom.proguard.NavContext;

/**
 * One chat message as the messenger screens show it.
 */
public class MMMessageItem {
    /**
     * Public mutable fields that nothing checks, so an item is only as consistent as the code that
     * filled it.
     */
    public String sessionId;
    public String messageId;
    public String senderId;
    public boolean isGroupMessage;
    public boolean isComeFromMe;

    /**
     * As shown, this always returns a new item, filled from message, sessionId, isGroup and
     * isComeFromMe.
     */
    @Nullable
    public static MMMessageItem fromZoomMessage(@NonNull Messenger inst, @NonNull NavContext navContext, @NonNull ZoomMessage message,
            @NonNull String sessionId, @Nullable ZoomMessenger messenger, boolean isGroup, boolean isComeFromMe,
            @NonNull Context context, @Nullable ZmBuddyMetaInfo buddyMetaInfo, @Nullable Object fileDownloadHelper) {
        MMMessageItem item = new MMMessageItem();
        item.sessionId = sessionId;
        item.messageId = message.getMessageId();
        item.senderId = message.getSenderID();
        item.isGroupMessage = isGroup;
        item.isComeFromMe = isComeFromMe;
        return item;
    }
}
