// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the sign-in result listener.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
