// Stands in for the messaging engine's reminder store: it keeps each session's reminder time, and the message reminders
// scheduled, in memory; reminders are enabled, and a schedule request fails with a code, only when a caller says so.
package us.zoom.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ReminderRepository {
    public static final ReminderRepository INSTANCE = new ReminderRepository();

    private final Map<String, Long> reminders = new HashMap<>();
    private final Map<String, ReminderInfo> scheduled = new HashMap<>();
    private boolean enabled;
    private int scheduleResult;

    public synchronized void saveReminder(String sessionId, long timestamp) {
        reminders.put(sessionId, timestamp);
    }

    public synchronized Long getReminder(String sessionId) {
        return reminders.get(sessionId);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The engine's answer to the schedule requests that follow (0: done). */
    public synchronized void setScheduleResult(int scheduleResult) {
        this.scheduleResult = scheduleResult;
    }

    /** Reminds of the message at serverTime in the session after timeout seconds; 0 when kept. */
    public synchronized int scheduleReminder(String sessionId, long serverTime, int timeout, String note) {
        if (scheduleResult == 0) {
            scheduled.put(sessionId + "/" + serverTime, new ReminderInfo(sessionId, serverTime, timeout, note));
        }
        return scheduleResult;
    }

    /** The reminder scheduled for the message, or null. */
    public synchronized ReminderInfo getReminderInfo(String sessionId, long serverTime) {
        return scheduled.get(sessionId + "/" + serverTime);
    }

    public synchronized ReminderInfo getReminder(String sessionId, long serverTime) {
        return getReminderInfo(sessionId, serverTime);
    }
}
