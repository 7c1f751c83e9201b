/*
 * Meeting activity based on the SDK's NewMeetingActivity; it adds no behaviour, and its onCreate
 * only calls super.
 */
package com.ixnorex.zoom;

import android.os.Bundle;

import us.zoom.sdk.NewMeetingActivity;

/**
 * An Example of extending MeetingActivity.
 */
public class GingerMeetingActivity extends NewMeetingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
