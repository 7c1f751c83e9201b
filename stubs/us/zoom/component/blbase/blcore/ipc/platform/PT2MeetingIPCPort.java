// Stand-in for the native IPC port from the main (PT) process to the meeting process: it keeps the messages a run sends until the meeting service connects.
package us.zoom.component.blbase.blcore.ipc.platform;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class PT2MeetingIPCPort {
    private static final PT2MeetingIPCPort sInstance = new PT2MeetingIPCPort();
    private final List<String> mBuffered = new ArrayList<>();
    private final List<String> mDelivered = new ArrayList<>();

    @NonNull
    public static PT2MeetingIPCPort getInstance() {
        return sInstance;
    }

    public synchronized void sendMessage(@NonNull String message) {
        mBuffered.add(message);
    }

    public synchronized void clearAllCachedMessages() {
        mBuffered.clear();
    }

    public synchronized void flushAllBufferedMessage() {
        mDelivered.addAll(mBuffered);
        mBuffered.clear();
    }

    @NonNull
    public synchronized List<String> getDeliveredMessages() {
        return new ArrayList<>(mDelivered);
    }
}
