/*
 * Routes a request by its path: a known path maps to a fragment class name, and SimpleActivity
 * shows that fragment with the request's fragment, arguments, request code and animation.
 */
package com.belrozo.videobox.service;

import androidx.annotation.NonNull;

import com.belrozo.videobox.SimpleActivity;
import com.google.zxing.client.android.ScanQRCodeFragment;

import java.util.Collections;
import java.util.Map;

import us.zoom.proguard.c92;

/** Opens the screen a route path names in {@link SimpleActivity}; a path with no screen opens nothing. */
public class SimpleActivityService {
    /**
     * Only the QR-code scanner path is known, and singletonMap is immutable, so a new route needs
     * a different map.
     */
    private static final Map<String, String> ROUTES =
            Collections.singletonMap("/ui_common/fragment/scanQRCode", ScanQRCodeFragment.class.getName());

    public void show(@NonNull c92 request) {
        String fragmentClass = ROUTES.get(request.getPath());
        if (fragmentClass != null) {
            SimpleActivity.show(request.getFragment(), fragmentClass, request.getArgs(), request.getRequestCode(),
                    request.getAnimation(), false, 0);
        }
    }
}
