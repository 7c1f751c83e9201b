/*
 * Keeps one process-wide VideoBoxApplication that wraps the application context. initialize
 * creates or replaces it, and the getters return it, throwing IllegalStateException until
 * initialize has run; reads and writes of instance go through class-synchronized methods.
 */
package com.belrozo.videobox;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The SDK's application object. The entry points Android starts (the push service, ...) call
 * {@link #initialize(Context)} with their context; SDK code then reaches the app's context through
 * {@link #getNonNullInstance()}.
 */
public class VideoBoxApplication extends ApplicationBase {

    private static VideoBoxApplication instance;

    private VideoBoxApplication(Context base) {
        super(base);
    }

    /** Wraps the app's context; a new Application (a new process) replaces the old one. */
    public static synchronized void initialize(@NonNull Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity: a later call with the same application context
        // keeps the existing wrapper, and a different one replaces it.
        if (instance == null || instance.getBaseContext() != app) {
            instance = new VideoBoxApplication(app);
        }
    }

    @NonNull
    public static synchronized VideoBoxApplication getNonNullSelfInstance() {
        if (instance == null) {
            throw new IllegalStateException("VideoBoxApplication.initialize was not called");
        }
        return instance;
    }

    @NonNull
    public static Context getNonNullInstance() {
        return getNonNullSelfInstance();
    }
}
