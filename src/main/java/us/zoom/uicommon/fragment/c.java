/*
 * Opens the camera in onResume, releases it in onPause, and gets the preview surface through the
 * SurfaceHolder callbacks. The preview needs both an open camera and a live surface, so
 * startPreview is called from both onResume and surfaceCreated, and only the later of the two
 * calls starts it. A missing permission is not requested here; the screen then shows only the
 * title.
 */
package us.zoom.uicommon.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import us.zoom.videomeetings.R;

/**
 * The camera preview screen: shows the title its opener passes and, once the CAMERA permission is given, the camera's
 * preview while the screen is resumed. Each preview frame is handed to {@link #onPreviewFrame}.
 */
public class c extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Read from the fragment's arguments; when there are no arguments, the title stays empty.
     */
    protected static final String ARG_TITLE = "ARG_TITLE_TEXT";

    @Nullable
    private Camera camera;
    @Nullable
    private SurfaceHolder surface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_camera_preview, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(args == null ? null : args.getString(ARG_TITLE));
        ((SurfaceView) view.findViewById(R.id.surfaceView)).getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() gives the first back-facing camera, or null on a device without one; the
        // screen then stays without a preview.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && (camera = Camera.open()) != null) {
            // Frames reach onPreviewFrame once the preview runs.
            camera.setPreviewCallback(this);
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so that no frame arrives after the camera is
            // gone; the field is then set to null so that getCamera reports the camera closed.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /** The open camera, or null while the screen is not resumed or has no permission. */
    @Nullable
    public Camera getCamera() {
        return camera;
    }

    private void startPreview() {
        // Example: when the screen resumes before the surface exists, the call from onResume does
        // nothing and surfaceCreated starts the preview; when the surface already exists, the call
        // from onResume starts it.
        if (camera != null && surface != null) {
            try {
                camera.setPreviewDisplay(surface);
                camera.startPreview();
            } catch (IOException e) {
                // The surface went away: the next surfaceCreated starts the preview.
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Dropped so that a later onResume does not hand the camera a dead surface.
        surface = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
