// Stand-in for the messaging engine's draft manager (native in the real program): keeps the drafts a run gives it
// and answers each request through DraftMessageMgrUI on the main thread, as the engine does.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.DraftMessageMgrUI;
import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DraftMessageMgr {
    private final List<ZMsgProtos.DraftItemInfo> drafts = new ArrayList<>();
    private final List<ZMsgProtos.DraftItemInfo> sent = new ArrayList<>();

    /** Saves a draft, replacing the one of the same session and thread. */
    public void saveMessageDraft(ZMsgProtos.DraftItemInfo draft) {
        drafts.removeIf(d -> d.getSessionId().equals(draft.getSessionId()) && Objects.equals(d.getThreadId(), draft.getThreadId()));
        drafts.add(draft);
    }

    public List<ZMsgProtos.DraftItemInfo> getDrafts() {
        return new ArrayList<>(drafts);
    }

    public List<ZMsgProtos.DraftItemInfo> getSentDrafts() {
        return new ArrayList<>(sent);
    }

    /** Drafts of one session, or of all when sessionId is null; answered by onGetSessionMessageDrafts. */
    public String getSessionMessageDrafts(String sessionId) {
        List<ZMsgProtos.DraftItemInfo> items = new ArrayList<>();
        for (ZMsgProtos.DraftItemInfo d : drafts) {
            if (sessionId == null || sessionId.equals(d.getSessionId())) {
                items.add(d);
            }
        }
        return answer(reqId -> DraftMessageMgrUI.getInstance().onGetSessionMessageDrafts(reqId, sessionId, new ZMsgProtos.DraftItemInfoList(items)));
    }

    /** One draft; answered by onGetMessageDraft. */
    public String getMessageDraft(String sessionId, String threadId) {
        ZMsgProtos.DraftItemInfo found = find(sessionId, threadId);
        return answer(reqId -> DraftMessageMgrUI.getInstance().onGetMessageDraft(reqId, found));
    }

    public boolean deleteMessageDraft(String sessionId, String threadId, long createdTime) {
        ZMsgProtos.DraftItemInfo draft = find(sessionId, threadId);
        return draft != null && draft.getCreatedTime() == createdTime && drafts.remove(draft);
    }

    public boolean sendMessageDraft(String sessionId, String threadId) {
        ZMsgProtos.DraftItemInfo draft = find(sessionId, threadId);
        return draft != null && drafts.remove(draft) && sent.add(draft);
    }

    public void removeSessionDrafts(String sessionId) {
        drafts.removeIf(d -> d.getSessionId().equals(sessionId));
    }

    /** The session's draft, or its thread's; an empty thread id counts as none. */
    public ZMsgProtos.DraftItemInfo find(String sessionId, String threadId) {
        for (ZMsgProtos.DraftItemInfo d : drafts) {
            if (d.getSessionId().equals(sessionId) && Objects.equals(emptyToNull(d.getThreadId()), emptyToNull(threadId))) {
                return d;
            }
        }
        return null;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static String answer(java.util.function.Consumer<String> callback) {
        String reqId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(reqId));
        return reqId;
    }
}
