// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): a meeting's parameters as the engine reports them.
package us.zoom.sdk;

public class MeetingParameter {
}
