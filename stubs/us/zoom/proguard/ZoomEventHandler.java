// Stands in for the events module's push entry (the events app is not part of this app): it keeps the pushes handed to it.
package us.zoom.proguard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ZoomEventHandler {
    private static final List<Map<String, String>> handled = new ArrayList<>();

    private ZoomEventHandler() {
    }

    public static synchronized void handle(Context context, Map<String, String> data) {
        handled.add(data);
    }

    public static synchronized List<Map<String, String>> getHandled() {
        return new ArrayList<>(handled);
    }
}
