// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the meeting service.
package us.zoom.sdk;

import android.content.Context;

public interface MeetingService {
    int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options);

    boolean returnToMeeting(Context context);

    void addListener(MeetingServiceListener listener);

    void removeListener(MeetingServiceListener listener);
}
