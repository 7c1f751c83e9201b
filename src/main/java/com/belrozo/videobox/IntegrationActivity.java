/*
 * An activity that finishes in onCreate right after the base call, so any intent routed to it
 * shows nothing and ends.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where the SDK's notifications hand their intents on (an incoming call's tap). This app has no
 * screen for them, so the activity closes.
 */
public class IntegrationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
