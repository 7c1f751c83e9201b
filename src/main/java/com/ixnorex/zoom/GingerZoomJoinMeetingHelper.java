/*
 * Joins a Zoom meeting with a single call. The call first initializes the Zoom SDK with a JWT, and
 * the rest of the work happens in the asynchronous init callback. That callback registers one
 * shared status listener, builds join parameters and options from ZoomMeetingUISettingHelper, and
 * asks the meeting service to join. The outcome goes to JoinResultListener: onError for a failed
 * init or expired auth, and onJoinResult for the join itself. Meeting status changes are passed to
 * PlatformService by the status name.
 */
package com.ixnorex.zoom;

import android.content.Context;

import com.ixnorex.PlatformService;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public abstract class GingerZoomJoinMeetingHelper {
    /**
     * The SDK is initialized again on every join, and the result arrives later in the callback,
     * not on return.
     */
    private static void initZoom(String jwtToken, Context context, ZoomSDKInitializeListener callback){
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.jwtToken = jwtToken;
        params.domain = "zoom.us";
        ZoomSDK sdk = ZoomSDK.getInstance();
        sdk.initialize(context, callback, params);
    }

    public static void joinMeeting(
            Context context,
            String meetingNumber,
            String userName,
            String password,
            String jwtToken,
            JoinResultListener resultListener
    ){
        initZoom(jwtToken, context, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                // The message has no separator before the internal code; errorCode 1 with internal
                // code 0 gives "Failed to initialize Zoom SDK. Error:1internalErrorCode=0".
                if(errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
                    resultListener.onError("Failed to initialize Zoom SDK. " +
                            "Error:" + errorCode + "internalErrorCode="+internalErrorCode);
                    return;
                }

                // The listener is registered before joining so that status changes caused by this
                // join are passed on.
                registerMeetingServiceListener();

                MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
                // A missing meeting service is reported as a failed join, not through onError.
                if(meetingService == null) {
                    resultListener.onJoinResult(false);
                    return;
                }

                JoinMeetingParams joinMeetingParams = new JoinMeetingParams();
                joinMeetingParams.displayName = userName;
                joinMeetingParams.meetingNo = meetingNumber;
                joinMeetingParams.password = password;

                JoinMeetingOptions options = ZoomMeetingUISettingHelper.getJoinMeetingOptions();
                // A join that the SDK refuses at once (an error code) is reported as a failed join.
                if(meetingService.joinMeetingWithParams(context, joinMeetingParams, options) != ZoomError.ZOOM_ERROR_SUCCESS) {
                    resultListener.onJoinResult(false);
                    return;
                }

                // true here means the SDK accepted the join request; later meeting states arrive
                // only through the status listener.
                meetingService.returnToMeeting(context);
                resultListener.onJoinResult(true);
            }

            @Override
            public void onZoomAuthIdentityExpired() {
                // An expired auth identity is reported through onError, not onJoinResult.
                resultListener.onError("Auth expired");
            }
        });
    }

    // One listener for all joins: each registration first takes it off, so a status is passed on once.
    private static void registerMeetingServiceListener(){
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if(meetingService != null) {
            meetingService.removeListener(meetingServiceListener);
            meetingService.addListener(meetingServiceListener);
        }
    }

    /**
     * A single static instance, so removeListener in registerMeetingServiceListener matches the
     * listener that was added before.
     */
    private static final MeetingServiceListener meetingServiceListener = new MeetingServiceListener() {
        @Override
        public void onMeetingParameterNotification(MeetingParameter meetingParameter) {

        }

        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
            // Only the enum constant's name is passed on; both error codes are dropped.
            PlatformService.getInstance().zoomStatusChanged(meetingStatus.name());
        }
    };

    /**
     * onError covers a failed init and an expired auth; onJoinResult(false) covers a missing
     * meeting service and a join the SDK refused at once.
     */
    public interface JoinResultListener {
        void onJoinResult(boolean success);
        void onError(String detailMessage);
    }
}
