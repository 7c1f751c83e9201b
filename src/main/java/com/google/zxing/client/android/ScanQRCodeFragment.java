/*
 * Shows a screen that scans camera preview frames for a QR code and returns the first decoded text
 * to the caller. It can be launched directly through SimpleActivity.show or through the registered
 * route service. Either way, a title string goes into the arguments and the caller's request code
 * is passed on. onCreate asks for camera permission if it is missing. Each frame delivered to
 * onPreviewFrame is decoded, and the first success sets RESULT_OK with the text under
 * ARG_RESULT_URL and finishes the activity.
 */
package com.google.zxing.client.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.service.SimpleActivityService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import us.zoom.proguard.c92;
import us.zoom.uicommon.fragment.c;
import us.zoom.videomeetings.R;

public class ScanQRCodeFragment extends c {

    private static final String TAG = "CameraPreviewFragment";

    /**
     * The request code sent with the camera permission request in onCreate.
     */
    public static final int REQUEST_CAMERA_FOR_SCAN_QR = 2007;


    /**
     * Result extra key that holds the decoded QR text.
     */
    public static final String ARG_RESULT_URL = "ARG_RESULT_URL";
    /**
     * Argument key for the title string that both launch methods store.
     */
    public static final String ARG_TITLE_TEXT = "ARG_TITLE_TEXT";

    /**
     * Show {@link ScanQRCodeFragment}
     */
    public static void show(@NonNull Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE_TEXT, fragment.getResources().getString(R.string.zm_qr_scan_code_289199));
        // The caller's requestCode is passed through, so the scan result comes back to the caller
        // under that code.
        SimpleActivity.show(fragment, ScanQRCodeFragment.class.getName(), args, requestCode, 3, false, 0);
    }

    public static void shows(@NonNull Fragment fragment, int requestCode) {
        Context context = fragment.getContext();
        // A fragment with no context shows nothing and reports nothing.
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE_TEXT, fragment.getResources().getString(R.string.zm_qr_scan_code_289199));
        SimpleActivityService simpleActivityService = us.zoom.bridge.core.c.a(SimpleActivityService.class);
        // If no SimpleActivityService is registered, nothing is launched and the caller gets no
        // result.
        if (simpleActivityService != null) {
            c92 fragmentRouteRequest = new c92(context, fragment, "/ui_common/fragment/scanQRCode", args, 3, requestCode);
            simpleActivityService.show(fragmentRouteRequest);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission is only requested here; onCreate does not wait for the user to answer.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_FOR_SCAN_QR);
        }
    }

    /** Reads a QR code from the frame's luminance; the first one read finishes the screen with its text. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The frame bytes are read as luminance over the full preview size from the origin,
            // not mirrored; a 640x480 preview uses the first 307200 bytes. HybridBinarizer turns
            // those bytes into black and white before QRCodeReader decodes them.
            String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(ARG_RESULT_URL, url));
            // setResult runs before finish so the result is delivered to the caller.
            requireActivity().finish();
        } catch (ReaderException e) {
            // No code in this frame: keep scanning.
        }
    }
}
