// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the meeting service behind ZoomSDK.getMeetingService().
// It keeps the join request and the listeners; the meeting engine's status changes are played by setMeetingStatus.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingServiceImpl implements MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private JoinMeetingParams joinParams;
    private JoinMeetingOptions joinOptions;
    private Context returnedTo;

    @Override
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        joinParams = params;
        joinOptions = options;
        return ZoomError.ZOOM_ERROR_SUCCESS;
    }

    /** Brings a joined meeting back to the front; false when no meeting was joined. */
    @Override
    public boolean returnToMeeting(Context context) {
        if (joinParams == null) return false;
        returnedTo = context;
        return true;
    }

    @Override
    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public void setMeetingStatus(MeetingStatus status) {
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) listener.onMeetingStatusChanged(status, 0, 0);
    }

    public JoinMeetingParams getJoinParams() {
        return joinParams;
    }

    public JoinMeetingOptions getJoinOptions() {
        return joinOptions;
    }

    public Context getReturnedTo() {
        return returnedTo;
    }
}
