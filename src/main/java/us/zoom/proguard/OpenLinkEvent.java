/*
 * Carries the session id and the clicked link to EventBus subscribers as fixed public fields.
 */
package us.zoom.proguard;

/**
 * Posted on the EventBus when the user clicks a link in a chat.
 */
public class OpenLinkEvent {
    public final String sessionId;
    public final String link;

    public OpenLinkEvent(String sessionId, String link) {
        this.sessionId = sessionId;
        this.link = link;
    }
}
