// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): its result codes.
package us.zoom.sdk;

public final class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
}
