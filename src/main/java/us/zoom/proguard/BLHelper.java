/*
 * Keeps one running flag in a volatile field, so a value set on one thread is seen by readers on
 * other threads.
 */
package us.zoom.proguard;

/** Whether the meeting business line is running. */
public class BLHelper {
    private volatile boolean mMeetingRunning;

    public void setMeetingRunning(boolean running) {
        mMeetingRunning = running;
    }

    public boolean isMeetingRunning() {
        return mMeetingRunning;
    }
}
