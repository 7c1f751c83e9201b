// Stands in for the engine's event tracking (native in the real program, sent to its servers): it keeps each event as a line.
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ReminderType;

public final class ZoomLogEventTracking {
    private static final List<String> events = new ArrayList<>();

    private ZoomLogEventTracking() {
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void track(String event) {
        events.add(event);
    }

    public static void eventTrackRemindMeFixedTime(ReminderType previousType, String sessionId, long serverTime, int timeout,
            int itemType) {
        track("RemindMeFixedTime " + previousType + " " + sessionId + " " + serverTime + " " + timeout + " " + itemType);
    }
}
