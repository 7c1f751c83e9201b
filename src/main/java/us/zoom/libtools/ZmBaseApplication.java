/*
 * Keeps the most recently built application wrapper in a static field, so code without a Context
 * can reach it through getAppContext.
 */
package us.zoom.libtools;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

/** The base of the SDK's application object: SDK code reaches the latest one through {@link #getAppContext()}. */
public class ZmBaseApplication extends ContextWrapper {
    @Nullable
    private static ZmBaseApplication sInstance;

    protected ZmBaseApplication(Context base) {
        super(base);
        // Each construction replaces the previous instance.
        sInstance = this;
    }

    /** Null until the SDK's application object is made. */
    @Nullable
    public static Context getAppContext() {
        return sInstance;
    }
}
