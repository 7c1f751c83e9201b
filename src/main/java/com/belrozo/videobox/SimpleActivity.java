/*
 * Generic single-fragment host. The show overloads put a fragment class name and an argument
 * bundle into an intent for this activity, started for a result when requestCode is positive.
 * onCreate builds that class through the fragment factory and adds it under its name to the screen
 * pane; on a tablet it lays out two equal panes, the right one visible only while it holds a
 * fragment. Back and search reach the hosted fragment first when it implements FragmentCallbacks.
 * A day/night change calls recreateForDarkMode, which subclasses may override.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.proguard.TabletUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The generic screen that hosts one fragment, named by its class, with the fragment's arguments.
 * Screens open themselves in it through the {@code show(...)} overloads.
 */
public class SimpleActivity extends ZMActivity {
    /**
     * Intent keys that createIntent writes and onCreate reads back.
     */
    public static final String EXTRA_FRAGMENT_NAME = "fragmentName";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";

    /** Where the screen is hosted: the content view, or on a tablet the left of two panes (the whole window while the right is empty). */
    private int screenPane = android.R.id.content;

    /** The day/night mode the screen was built in. */
    private int builtNightMode;

    /** What a hosted fragment may answer for the activity's own events. */
    public interface FragmentCallbacks {
        boolean onExtraEvent();

        /**
         * True means the fragment consumed back, and the activity's default handling is skipped.
         */
        boolean onBackPressed();

        void onKeyboardClosed();

        void onKeyboardOpen();

        boolean onSearchRequested();
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, @NonNull String fragmentClass, @Nullable Bundle args) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass);
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        return intent;
    }

    public static void show(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, boolean hideTitle, boolean noAnimation) {
        Intent intent = createIntent(activity, fragmentClass, args);
        // Only a positive requestCode asks for a result; 0 or below starts the activity plainly.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        Intent intent = createIntent(fragment.requireContext(), fragmentClass, args);
        if (requestCode > 0) {
            // The fragment's own startActivityForResult sends the result back to that fragment
            // rather than to its activity.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, boolean hideTitle, int animation) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, int animation, boolean hideTitle, int layout) {
        show(fragment, fragmentClass, args, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the night bits of uiMode are kept, so the comparison in onConfigurationChanged is
        // not affected by other uiMode bits such as the device type.
        builtNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
        // Without a fragment name there is nothing to host, so the activity closes at once.
        if (name == null) {
            finish();
            return;
        }
        // On a tablet a screen opens what it shows into the pane beside it, shown only while it holds a fragment,
        // and closes through the chats route.
        if (TabletUtils.isTablet(this)) {
            LinearLayout panes = new LinearLayout(this);
            // Each pane has width 0 and weight 1, so the row splits evenly, and it takes a
            // container id so fragments can be added into either pane by id.
            for (int id : new int[] {R.id.leftFragmentContainer, R.id.rightFragmentContainer}) {
                FrameLayout pane = new FrameLayout(this);
                pane.setId(id);
                panes.addView(pane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            setContentView(panes);
            // From here on the hosted fragment and the callbacks lookup use the left pane.
            screenPane = R.id.leftFragmentContainer;
            // Index 1 is the right pane. It is hidden when empty, so the left pane then fills the
            // window. This runs once now and again on every back stack change.
            FragmentManager.OnBackStackChangedListener showRightPane = () -> panes.getChildAt(1).setVisibility(
                    getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer) != null ? View.VISIBLE : View.GONE);
            showRightPane.onBackStackChanged();
            getSupportFragmentManager().addOnBackStackChangedListener(showRightPane);
            // Bound to this activity's lifecycle: a result on this key whose route_action is the
            // close value finishes the activity.
            getSupportFragmentManager().setFragmentResultListener("tablet_chats_fragment_route", this, (key, result) -> {
                if ("fragment_route_close".equals(result.getString("route_action"))) {
                    finish();
                }
            });
        }
        // A subclass may have finished already (e.g. without an initialized SDK): then nothing is hosted.
        if (savedInstanceState == null && !isFinishing()) {
            // The factory builds the fragment from its class name with the activity's class
            // loader; a name that is not a Fragment class makes instantiate throw.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
            // commitNow adds the fragment synchronously, tagged with its class name, so
            // findFragmentById finds it as soon as onCreate returns.
            getSupportFragmentManager().beginTransaction().add(screenPane, fragment, name).commitNow();
        }
    }

    @Nullable
    private FragmentCallbacks getFragmentCallbacks() {
        // Only the screen pane is searched, so a fragment in the right tablet pane never gets
        // these callbacks.
        Fragment fragment = getSupportFragmentManager().findFragmentById(screenPane);
        return fragment instanceof FragmentCallbacks ? (FragmentCallbacks) fragment : null;
    }

    @Override
    public void onBackPressed() {
        FragmentCallbacks callbacks = getFragmentCallbacks();
        // The fragment answers first; the default back handling runs when no fragment implements
        // the callbacks or it returns false.
        if (callbacks == null || !callbacks.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSearchRequested() {
        FragmentCallbacks callbacks = getFragmentCallbacks();
        // The activity's default search runs only when the fragment does not consume the request.
        return (callbacks != null && callbacks.onSearchRequested()) || super.onSearchRequested();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a change of the night bits since onCreate rebuilds the screen; the recreated
        // activity records the new mode in its own onCreate.
        if (nightMode != builtNightMode) {
            recreateForDarkMode(nightMode);
        }
    }

    /** Rebuilds the screen in the new day/night mode. */
    protected void recreateForDarkMode(int nightMode) {
        recreate();
    }
}
