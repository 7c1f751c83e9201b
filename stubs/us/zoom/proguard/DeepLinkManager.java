// Stand-in for the messaging engine's deep-link manager (native in the real program): resolves the links a run gives it
// to their session and message, and keeps the join requests sent.
package us.zoom.proguard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeepLinkManager {
    private static final DeepLinkManager instance = new DeepLinkManager();
    private final Map<String, String[]> links = new HashMap<>();
    private final Set<String> joinRequests = new HashSet<>();

    public static DeepLinkManager getInstance() {
        return instance;
    }

    public void addLink(String link, String sessionId, String messageId) {
        links.put(link, new String[] {sessionId, messageId});
    }

    /** {sessionId, messageId} of a deep link, or null when the engine does not know the link. */
    public String[] parseLink(String link) {
        return links.get(link);
    }

    /** Sends a request to join a private channel; false when one was already sent. */
    public boolean requestToJoinChannel(String channelId) {
        return joinRequests.add(channelId);
    }
}
