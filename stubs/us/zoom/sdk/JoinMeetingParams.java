// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the join request.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
