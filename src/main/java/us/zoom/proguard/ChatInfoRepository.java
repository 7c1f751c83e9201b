/*
 * Lets callers check a session's chat before trying to open it.
 */
package us.zoom.proguard;

public interface ChatInfoRepository {
    /** Whether the chat of the session can be opened. */
    boolean isAvailable(String sessionId);
}
