/*
 * Writes each event to Logger2 at info level under the EventTracker tag, as the event id followed
 * by the message.
 */
package us.zoom.proguard;

/** Records the SDK's usage events to its log. */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void track(int eventId, String msg) {
        Logger2.info(TAG, "event %d: %s", eventId, msg);
    }
}
