/*
 * Joins a meeting through GingerZoomJoinMeetingHelper and turns its listener events into the
 * Result callback. Both listener methods post to handler, so the callback runs on that handler's
 * thread. Errors are never passed on as a failed Result. Callers always get success with a
 * Boolean.
 */
package com.ixnorex.platform_communication

import android.content.Context
import android.os.Handler
import com.ixnorex.zoom.GingerZoomJoinMeetingHelper
import java.util.logging.Logger

class PlatformVideoMeetingServiceImpl(
    private val appContext: Context,
    private val handler: Handler,
) : PlatformVideoMeetingService {
    private val logger = Logger.getLogger(PlatformVideoMeetingServiceImpl::class.java.name)

    override fun joinMeeting(
        meetingId: String,
        displayName: String,
        meetingPasscode: String?,
        cdn: String?,
        callback: (Result<Boolean>) -> Unit
    ) {
        GingerZoomJoinMeetingHelper.joinMeeting(
            appContext,
            meetingId,
            displayName,
            meetingPasscode,
            cdn,
            object : GingerZoomJoinMeetingHelper.JoinResultListener {
                // The error text is dropped. The caller receives false, the same value as a join
                // that returned false.
                override fun onError(error: String) {
                    logger.severe("Unable to join meeting")

                    handler.post {
                        callback(Result.success(false))
                    }
                }

                override fun onJoinResult(joined: Boolean) {
                    handler.post {
                        callback(Result.success(joined))
                    }
                }
            }
        )
    }
}
