package us.zoom.proguard;

/** A chat message the user is reminded of: its session and its time. */
public class ReminderInfo {
    private final String sessionId;
    private final long timestamp;

    public ReminderInfo(String sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
