package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.google.zxing.client.android.ScanQRCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.MMSelectSessionAndBuddyDialog;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private static final String DIALOG_TAG = "MMSelectSessionAndBuddyFragment";

    /** Starts SimpleActivity as the app does, hosting the named fragment; returns that activity's controller. */
    private static ActivityController<SimpleActivity> host(String fragmentClass, Bundle args) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, fragmentClass)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup();
    }

    private static Fragment caller() {
        SimpleActivity activity = host(Fragment.class.getName(), null).get();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the screen the intent names, as Android would, and returns its hosted fragment. */
    private static Fragment open(Intent intent) {
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // ScanQRCodeFragment

    @Test
    public void scanQRCode_show_and_route_openTheScanScreenWithItsTitle() {
        Fragment caller = caller();
        ShadowActivity shadow = shadowOf(caller.requireActivity());

        ScanQRCodeFragment.show(caller, 7);
        ShadowActivity.IntentForResult viaShow = shadow.getNextStartedActivityForResult();
        ScanQRCodeFragment.shows(caller, 8);
        ShadowActivity.IntentForResult viaRoute = shadow.getNextStartedActivityForResult();

        for (ShadowActivity.IntentForResult started : new ShadowActivity.IntentForResult[] {viaShow, viaRoute}) {
            Fragment screen = open(started.intent);
            assertTrue(screen instanceof ScanQRCodeFragment);
            assertEquals("Scan QR code", ((TextView) screen.requireView().findViewById(R.id.txtTitle)).getText().toString());
        }
    }

    @Test
    public void scanQRCode_shows_fromDetachedFragment_opensNothing() {
        Fragment caller = caller();
        ShadowActivity shadow = shadowOf(caller.requireActivity());
        ScanQRCodeFragment.shows(new Fragment(), 8);
        assertNull(shadow.getNextStartedActivity());
    }

    // MMSelectSessionAndBuddyDialog

    private static MMSelectSessionAndBuddyDialog showPicker(Fragment caller) {
        Bundle resultData = new Bundle();
        resultData.putString("shareFile", "a.png");
        MMSelectSessionAndBuddyDialog.show(caller, resultData, true, false, true, 2, "s1", 5, 11, "pick");
        shadowOf(Looper.getMainLooper()).idle();
        return (MMSelectSessionAndBuddyDialog) caller.getParentFragmentManager().findFragmentByTag(DIALOG_TAG);
    }

    @Test
    public void selectSession_show_refusesDuplicateAndPassesItsArguments() {
        Fragment caller = caller();
        MMSelectSessionAndBuddyDialog first = showPicker(caller);
        assertSame(first, showPicker(caller));
        assertEquals(1, caller.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MMSelectSessionAndBuddyDialog).count());

        Bundle args = first.requireArguments();
        assertEquals("a.png", args.getBundle("resultData").getString("shareFile"));
        assertTrue(args.getBoolean("containE2E"));
        assertTrue(!args.getBoolean("containBlock"));
        assertTrue(args.getBoolean("containMyNotes"));
        assertEquals(2, args.getInt("searchSelectedUiMode"));
        assertEquals("s1", args.getString("searchSelectedSessionId"));
        assertEquals(5, args.getInt("searchSourceType"));
    }

    @Test
    public void selectSession_showsAtSeventyPercentOfTheScreen() {
        Dialog dialog = showPicker(caller()).requireDialog();
        assertTrue(dialog.isShowing());
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        assertEquals((int) (metrics.widthPixels * 0.7f), attrs.width);
        assertEquals((int) (metrics.heightPixels * 0.7f), attrs.height);
    }

    @Test
    public void selectSession_deliversTheChosenSessionToTheCallersKey_andDismissCloses() {
        Fragment caller = caller();
        FragmentManager fm = caller.getParentFragmentManager();
        List<Bundle> results = new ArrayList<>();
        fm.setFragmentResultListener("pick", caller, (key, bundle) -> results.add(bundle));
        MMSelectSessionAndBuddyDialog dialog = showPicker(caller);

        Bundle chosen = new Bundle();
        chosen.putString("sessionId", "group@x");
        dialog.setTabletFragmentResult(chosen);
        assertEquals(1, results.size());
        assertEquals("group@x", results.get(0).getString("sessionId"));
        assertEquals(11, results.get(0).getInt("requestCode"));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag(DIALOG_TAG));
        assertNotNull(caller.getActivity());
        assertTrue(!caller.requireActivity().isFinishing());
    }
}
