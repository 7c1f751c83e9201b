// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): the SDK entry point.
// Sign-in with the JWT is refused unless a test's own call sets the answer (setInitializeResult); once accepted the
// SDK is initialized and offers its meeting service.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    /** The answer given when the sign-in server can't be reached. */
    public static final int ERROR_AUTH_REFUSED = 1;
    private static ZoomSDK instance;
    private int initializeResult = ERROR_AUTH_REFUSED;
    private ZoomSDKInitParams initParams;
    private MeetingService meetingService;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) instance = new ZoomSDK();
        return instance;
    }

    /** Sets the sign-in answer the next initialize calls get; only a test's own call does this. */
    public void setInitializeResult(int errorCode) {
        initializeResult = errorCode;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initParams = params;
        if (initializeResult == ZoomError.ZOOM_ERROR_SUCCESS && meetingService == null) meetingService = new MeetingServiceImpl();
        listener.onZoomSDKInitializeResult(initializeResult, 0);
    }

    public ZoomSDKInitParams getInitParams() {
        return initParams;
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
