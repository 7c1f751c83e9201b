/*
 * Holds one reminder's fields, which cannot change after construction and are read through
 * getters.
 */
package us.zoom.proguard;

/** A chat message the user is reminded of: its session and its time; a scheduled one also its timeout and note. */
public class ReminderInfo {
    private final String sessionId;
    private final long timestamp;
    private final int timeout;
    private final String note;

    public ReminderInfo(String sessionId, long timestamp) {
        // Without a schedule, the timeout is 0 and the note is empty.
        this(sessionId, timestamp, 0, "");
    }

    public ReminderInfo(String sessionId, long timestamp, int timeout, String note) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.timeout = timeout;
        this.note = note;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Seconds from when it was set until the reminder is due. */
    public int getTimeout() {
        // ReminderTypeMapper sorts a timeout this way: 1800 maps to IN_30_MINUTES, 3600 to
        // IN_1_HOUR, 10800 to IN_3_HOURS, and any other value to CUSTOM.
        return timeout;
    }

    public String getNote() {
        return note;
    }
}
