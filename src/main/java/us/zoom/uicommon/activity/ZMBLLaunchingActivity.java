/*
 * launch stores the caller's callback in a static field and starts this progress screen. Back
 * takes the callback, clears the field, calls onAbortLaunching and then finishes. Only one
 * callback is held at a time, so a second launch before Back replaces the first.
 */
package us.zoom.uicommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/** The screen shown while a business line launches; leaving it with Back aborts the launch. */
public class ZMBLLaunchingActivity extends AppCompatActivity {

    public interface ILaunchingCallback {
        void onAbortLaunching();
    }

    @Nullable
    private static ILaunchingCallback sCallback;

    public static void launch(@NonNull Context context, @NonNull String action, @NonNull ILaunchingCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, ZMBLLaunchingActivity.class);
        intent.setAction(action);
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ILaunchingCallback callback = sCallback;
                // Cleared before the call, so one launch's callback fires at most once.
                sCallback = null;
                if (callback != null) {
                    callback.onAbortLaunching();
                }
                finish();
            }
        });
    }
}
