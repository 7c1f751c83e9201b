// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the options of a started meeting.
package us.zoom.sdk;

public class StartMeetingOptions extends MeetingOptions {
}
