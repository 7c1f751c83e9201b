/*
 * Builds JoinMeetingOptions from one shared StartMeetingOptions template. fillMeetingOption copies
 * the template's UI flags and values onto the target, and getJoinMeetingOptions adds the audio
 * flag. Nothing in this class changes the template, so each result carries the values of a new
 * StartMeetingOptions.
 */
package com.ixnorex.zoom;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingOptions;

/**
 * Helper for configuring the meeting related UI options.
 */
public abstract class ZoomMeetingUISettingHelper {
    /**
     * Private, static template that is only read here; it is shared by every call to
     * getJoinMeetingOptions.
     */
    private static StartMeetingOptions meetingOptions = new StartMeetingOptions();

    /**
     * Writes into the options passed in and returns that same object, so the caller's object is
     * changed in place.
     */
    private static MeetingOptions fillMeetingOption(MeetingOptions options){
        options.no_driving_mode = meetingOptions.no_driving_mode;
        options.no_invite = meetingOptions.no_invite;
        options.no_meeting_end_message = meetingOptions.no_meeting_end_message;
        options.no_titlebar = meetingOptions.no_titlebar;
        options.no_bottom_toolbar = meetingOptions.no_bottom_toolbar;
        options.no_dial_in_via_phone = meetingOptions.no_dial_in_via_phone;
        options.no_dial_out_to_phone = meetingOptions.no_dial_out_to_phone;
        options.no_disconnect_audio = meetingOptions.no_disconnect_audio;
        options.no_share = meetingOptions.no_share;
        // invite_options and meeting_views_options are copied as they stand, without any change.
        options.invite_options = meetingOptions.invite_options;

        options.no_video = meetingOptions.no_video;
        options.meeting_views_options = meetingOptions.meeting_views_options;
        options.no_meeting_error_message=meetingOptions.no_meeting_error_message;

        options.custom_meeting_id = meetingOptions.custom_meeting_id;

        return options;
    }

    public static JoinMeetingOptions getJoinMeetingOptions(){
        JoinMeetingOptions options = new JoinMeetingOptions();
        fillMeetingOption(options);
        // no_audio is set on the join options separately, after the shared fields are copied.
        options.no_audio = meetingOptions.no_audio;
        return options;
    }
}
