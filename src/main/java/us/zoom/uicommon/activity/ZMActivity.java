/*
 * Every activity that extends this one calls VideoBoxApplication.initialize on each creation,
 * including a recreation after a configuration change.
 */
package us.zoom.uicommon.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Base of the SDK's activities. Each one created hands the application context to VideoBoxApplication.
 */
public class ZMActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fragments that super.onCreate restores from saved
        // state are created after it.
        VideoBoxApplication.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
