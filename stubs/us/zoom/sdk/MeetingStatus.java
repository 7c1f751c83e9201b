// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the meeting states.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, MEETING_STATUS_FAILED
}
