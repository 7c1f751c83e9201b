/*
 * The application base the SDK runs under: it wraps a given context through the library base class
 * and always reports SDK mode as off.
 */
package com.belrozo.videobox;

import android.content.Context;

import us.zoom.libtools.ZmBaseApplication;

/** The SDK's application object over the host app's own context. */
public class ApplicationBase extends ZmBaseApplication {

    protected ApplicationBase(Context base) {
        super(base);
    }

    /** This app shows the SDK's screens and pushes as its own, so it never runs in SDK mode. */
    public static boolean isSDKMode() {
        return false;
    }
}
