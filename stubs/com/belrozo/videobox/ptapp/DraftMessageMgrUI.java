// Stand-in for the messaging engine's draft callback sink (the engine calls it from native code in the real program):
// hands each callback to the listeners added.
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class DraftMessageMgrUI {
    private static final DraftMessageMgrUI instance = new DraftMessageMgrUI();
    private final List<DraftMessageMgrUIListener> listeners = new ArrayList<>();

    public static DraftMessageMgrUI getInstance() {
        return instance;
    }

    public void addListener(DraftMessageMgrUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DraftMessageMgrUIListener listener) {
        listeners.remove(listener);
    }

    public void onGetSessionMessageDrafts(String reqId, String sessionId, ZMsgProtos.DraftItemInfoList draftItems) {
        for (DraftMessageMgrUIListener l : new ArrayList<>(listeners)) {
            l.onGetSessionMessageDrafts(reqId, sessionId, draftItems);
        }
    }

    public void onGetMessageDraft(String reqId, ZMsgProtos.DraftItemInfo draftItemInfo) {
        for (DraftMessageMgrUIListener l : new ArrayList<>(listeners)) {
            l.onGetMessageDraft(reqId, draftItemInfo);
        }
    }

    public abstract static class DraftMessageMgrUIListener {
        public void onGetSessionMessageDrafts(String reqId, String sessionId, ZMsgProtos.DraftItemInfoList draftItems) {
        }

        public void onGetMessageDraft(String reqId, ZMsgProtos.DraftItemInfo draftItemInfo) {
        }
    }
}
