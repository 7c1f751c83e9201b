// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the options of a join.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
}
