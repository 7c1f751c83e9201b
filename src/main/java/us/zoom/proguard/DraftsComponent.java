/*
 * Supplies the drafts screen's two repositories for one Messenger; the shared factory builds a
 * component whose getters make a new repository on each call.
 */
package us.zoom.proguard;

import com.belrozo.videobox.repository.DraftsRepositoryImpl;

/**
 * The repositories of the drafts screen, made for one messenger.
 */
public interface DraftsComponent {
    Factory factory = inst -> new DraftsComponent() {
        @Override
        public DraftsRepository getDraftsRepository() {
            return new DraftsRepositoryImpl(inst);
        }

        @Override
        public ChatInfoRepository getChatInfoRepository() {
            // A session counts as existing only when the messenger is present and finds the
            // session by its id.
            return sessionId -> inst.getZoomMessenger() != null && inst.getZoomMessenger().getSessionById(sessionId) != null;
        }
    };

    DraftsRepository getDraftsRepository();

    ChatInfoRepository getChatInfoRepository();

    interface Factory {
        DraftsComponent create(Messenger inst);
    }
}
