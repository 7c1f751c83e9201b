/*
 * Declares launching and terminating the meeting process, requesting a meeting's end, reading its
 * pids and task state, and adding or removing BLConnectionListener instances.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;

/** Starts, ends and watches the meeting business line. */
public interface IMeetingCtrl {
    int getPtPid();

    int launchMeeting(@NonNull String commandLine, @NonNull String ptServiceName, @NonNull Bundle args);

    boolean terminateMeeting(int pid);

    boolean requestEndMeeting(boolean calledInMeetingProcess);

    boolean addListener(@NonNull BLConnectionListener listener);

    boolean removeListener(@NonNull BLConnectionListener listener);

    int getMeetingPid();

    boolean isMeetingTaskOpened();
}
