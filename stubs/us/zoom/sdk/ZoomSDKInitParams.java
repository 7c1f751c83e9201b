// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the sign-in parameters.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public String domain;
}
