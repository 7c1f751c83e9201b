/*
 * Hosts in-meeting screens and can tie a context session to the activity's lifecycle. When the
 * launching intent carries a valid "context_session_type" index, onCreate sets the session up
 * through bt3.a() and records that in mHasContextSession. Each later lifecycle callback then
 * passes the same step to bt3.a() after calling super. When multitask is enabled,
 * attachBaseContext forces night mode and recreateForDarkMode skips recreation, so the screen
 * stays dark without restarting.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.mainboard.ZmMainBoardMgr;

import us.zoom.annotation.ZmRoute;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.proguard.ServiceProvider;
import us.zoom.proguard.ax5;
import us.zoom.proguard.bt3;

@ZmRoute(path = "/videobox/activity/simpleMeeting")
public class SimpleInMeetingActivity extends SimpleActivity {
    /**
     * Set only in onCreate, and only for a valid session index; every forward in onStart through
     * onDestroy checks it, so those calls happen only for an activity whose session was set up.
     */
    private boolean mHasContextSession;

    @Override
    protected void attachBaseContext(Context context) {
        IZmMeetingService zmMeetingService = ServiceProvider.getInstance().getService(IZmMeetingService.class);
        if (zmMeetingService != null
                && zmMeetingService.isMultitaskEnabled()) {
            // Set before super.attachBaseContext so the forced night mode is already in place when
            // the base context is attached.
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        super.attachBaseContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whether or not a context session was set up.
        bt3.a().a(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without an initialized SDK the activity finishes at once, but super.onCreate must still
        // run, because Android throws SuperNotCalledException when an Activity skips it.
        if (!ZmMainBoardMgr.isSDKInitialized()) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }

        Intent intent = getIntent();
        // With no intent there is no session index, so mHasContextSession stays false and every
        // lifecycle forward below is skipped.
        if (intent == null) {
            super.onCreate(savedInstanceState);
            return;
        }

        // The extra is an index into ZmContextGroupSessionType. -1 means it is absent, and values
        // below 0 or at or past the enum's length are ignored. In either case no context session is set up.
        int contextSessionGroupType = intent.getIntExtra("context_session_type", -1);
        if (contextSessionGroupType >= 0
                && contextSessionGroupType < ZmContextGroupSessionType.values().length) {
            mHasContextSession = true;
            // The session is set up before super.onCreate, so it exists by the time the base class
            // creates its content; index 0, for example, selects the first
            // ZmContextGroupSessionType constant.
            bt3.a().a(this,
                    ZmContextGroupSessionType.values()[contextSessionGroupType],
                    ax5.a());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHasContextSession) {
            // The session is released only after super.onDestroy has run, and only when onCreate
            // set it up.
            bt3.a().a(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHasContextSession) {
            bt3.a().f(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mHasContextSession) {
            bt3.a().a(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasContextSession) {
            bt3.a().d(this);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHasContextSession) {
            bt3.a().b(this, outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHasContextSession) {
            bt3.a().e(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHasContextSession) {
            bt3.a().c(this);
        }
    }

    @Override
    protected void recreateForDarkMode(int nightMode) {
        IZmMeetingService zmMeetingService = ServiceProvider.getInstance().getService(IZmMeetingService.class);
        // When multitask is enabled, a dark mode change never recreates the activity; together
        // with the night mode forced in attachBaseContext, this keeps the screen dark.
        if (zmMeetingService == null
                || !zmMeetingService.isMultitaskEnabled()) {
            super.recreateForDarkMode(nightMode);
        }
    }
}
