// Stand-in for the messenger instance, the Java face of the native messaging engine: holds the engine stand-ins and
// what a run gives them (blocked users, deep links, announcement chats, file transfer policy).
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.ThreadDataUI;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.HashSet;
import java.util.Set;

public class Messenger {
    private final ZoomMessenger zoomMessenger = new ZoomMessenger();
    private final ThreadDataUI threadDataUI = new ThreadDataUI();
    private final DraftHelper draftHelper = new DraftHelper();
    private final Set<String> blockedUsers = new HashSet<>();
    private final Set<String> announcements = new HashSet<>();
    private boolean fileTransferDisabled;
    private int fileTransferRestriction;

    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    public ThreadDataUI getThreadDataUI() {
        return threadDataUI;
    }

    public DraftHelper getDraftHelper() {
        return draftHelper;
    }

    public void blockUser(String jid) {
        blockedUsers.add(jid);
    }

    public boolean isBlockedUser(String jid) {
        return blockedUsers.contains(jid);
    }

    /** Whether the engine resolves the link to one of its chats or messages. */
    public boolean isDeepLink(String link) {
        return DeepLinkManager.getInstance().parseLink(link) != null;
    }

    public void setAnnouncement(String sessionId) {
        announcements.add(sessionId);
    }

    public boolean isAnnouncement(String sessionId) {
        return announcements.contains(sessionId);
    }

    public void setFileTransferPolicy(boolean disabled, int restriction) {
        fileTransferDisabled = disabled;
        fileTransferRestriction = restriction;
    }

    public boolean isFileTransferDisabled() {
        return fileTransferDisabled;
    }

    /** 0 when file transfer is unrestricted; else the kind of restriction (e.g. to internal users only). */
    public int getFileTransferRestriction() {
        return fileTransferRestriction;
    }

    public class DraftHelper {
        public void removeDrafts(String sessionId) {
            zoomMessenger.getDraftMessageMgr().removeSessionDrafts(sessionId);
        }

        /** Saves the session's (or thread's) draft again, now as its last editing time. */
        public void saveDraft(String sessionId, String threadId, long styleFlags) {
            ZMsgProtos.DraftItemInfo d = zoomMessenger.getDraftMessageMgr().find(sessionId, threadId);
            if (d != null) {
                zoomMessenger.getDraftMessageMgr().saveMessageDraft(new ZMsgProtos.DraftItemInfo(sessionId, threadId,
                        d.getThreadServerTime(), System.currentTimeMillis(), d.getCreatedTime(), d.getDraft(), d.getOffset()));
            }
        }
    }
}
