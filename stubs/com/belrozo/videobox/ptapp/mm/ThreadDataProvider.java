// Stand-in for the messaging engine's thread data provider (native in the real program): looks threads up in the sessions it was given
// and answers requests through ThreadDataUI on the main thread.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.UUID;

import us.zoom.proguard.ZmInstanceHolder;

public class ThreadDataProvider {
    private final ZoomMessenger messenger;

    ThreadDataProvider(ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    public ZoomMessage getMessagePtr(String sessionId, String messageId) {
        ZoomChatSession session = messenger.getSessionById(sessionId);
        return session == null ? null : session.getMessageById(messageId);
    }

    public IMProtos.ThreadDataResult getThreadData(String sessionId, int count, String threadId, long serverTime, int dir) {
        IMProtos.ThreadDataResult result = new IMProtos.ThreadDataResult(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> ZmInstanceHolder.getMessengerInstance().getThreadDataUI().OnGetThreadData(result));
        return result;
    }
}
