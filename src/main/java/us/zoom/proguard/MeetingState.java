/*
 * Holds the pids of two processes and a launch command line, which the launching code sets.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** What the main process knows of the meeting it launched. */
public class MeetingState {
    private int mPtPid;
    private int mMeetingPid;
    @Nullable
    private String mCommandLine;

    public int getPtPid() {
        return mPtPid;
    }

    public void setPtPid(int ptPid) {
        mPtPid = ptPid;
    }

    public void setCommandLine(@Nullable String commandLine) {
        mCommandLine = commandLine;
    }

    public int getMeetingPid() {
        return mMeetingPid;
    }

    public void setMeetingPid(int meetingPid) {
        mMeetingPid = meetingPid;
    }

    /** The meeting's task is open once a launch gave it a pid (or a request id). */
    public boolean isTaskOpened() {
        // Pids start at 0, so the task counts as open only after a positive pid is set, and -1 or
        // 0 leave it closed.
        return mMeetingPid > 0;
    }
}
