/*
 * Declares how a video meeting is joined and connects that call to a Flutter message channel.
 * setUp registers one handler on a channel named after the method, plus an optional suffix. The
 * handler reads four positional arguments from the incoming list and passes them to
 * api.joinMeeting. It then turns the callback's Result into a wrapError or wrapResult reply.
 * Passing a null api removes the handler instead.
 */
package com.ixnorex.platform_communication

import com.ixnorex.platform_communication.PlatformServicesKt.wrapError
import com.ixnorex.platform_communication.PlatformServicesKt.wrapResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * All code below is derived from Pigeon-generated code
 */

/**
 * Joins a video meeting and reports the outcome through the callback.
 */
interface PlatformVideoMeetingService {
    fun joinMeeting(meetingId: String, displayName: String, meetingPasscode: String?, cdn: String?, callback: (Result<Boolean>) -> Unit)
    companion object {
        /** The codec used by PlatformVideoMeetingService. */
        val codec: MessageCodec<Any?>by lazy {
            HeadspacePlatformServicesPigeonCodec
        }
        /** Sets up an instance of `PlatformVideoMeetingService` to handle messages through the `binaryMessenger`. */
        fun setUp(binaryMessenger: BinaryMessenger, api: PlatformVideoMeetingService?, messageChannelSuffix: String = "") {
            // With suffix "beta" the channel name ends in "joinMeeting.beta". An empty suffix
            // leaves the base name unchanged.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.hs_platform_services.PlatformVideoMeetingService.joinMeeting$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        // Arguments are read by position: meetingId, displayName, passcode, cdn.
                        // The sender must use this order, or a cast here throws inside the
                        // handler.
                        val meetingIdArg = args[0] as String
                        val displayNameArg = args[1] as String
                        val meetingPasscodeArg = args[2] as String?
                        val cdnArg = args[3] as String?
                        api.joinMeeting(meetingIdArg, displayNameArg, meetingPasscodeArg, cdnArg) { result: Result<Boolean?> ->
                            val error = result.exceptionOrNull()
                            // A failed Result replies with wrapError. A successful one replies
                            // with wrapResult.
                            if (error != null) {
                                reply.reply(wrapError(error))
                            } else {
                                // Failure was already handled above, so data here is the
                                // callback's Boolean value, which may be null.
                                val data = if (result.isFailure) null else result.getOrNull()
                                reply.reply(wrapResult(data))
                            }
                        }
                    }
                } else {
                    // Unregisters this channel's handler, so a later joinMeeting message no longer
                    // reaches any api.
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
