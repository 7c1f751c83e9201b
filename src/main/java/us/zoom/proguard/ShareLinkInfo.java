/*
 * Immutable pair of a shared link's URL and its chat session id, both set once in the constructor
 * and possibly null.
 */
package us.zoom.proguard;

/**
 * A link shared into a chat, with that chat's session.
 */
public class ShareLinkInfo {
    private final String url;
    private final String sessionId;

    public ShareLinkInfo(String url, String sessionId) {
        this.url = url;
        this.sessionId = sessionId;
    }

    public String getUrl() {
        return url;
    }

    public String getSessionId() {
        return sessionId;
    }
}
