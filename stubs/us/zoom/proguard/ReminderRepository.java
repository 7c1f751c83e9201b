// Stands in for the messaging engine's reminder store: it keeps each session's reminder time in memory.
package us.zoom.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ReminderRepository {
    public static final ReminderRepository INSTANCE = new ReminderRepository();

    private final Map<String, Long> reminders = new HashMap<>();

    public synchronized void saveReminder(String sessionId, long timestamp) {
        reminders.put(sessionId, timestamp);
    }

    public synchronized Long getReminder(String sessionId) {
        return reminders.get(sessionId);
    }
}
