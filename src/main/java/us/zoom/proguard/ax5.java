/*
 * A stateless singleton made eagerly; a() always returns the same instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** The source a context session is opened from: the in-meeting screens. */
public final class ax5 {
    private static final ax5 sInstance = new ax5();

    private ax5() {
    }

    @NonNull
    public static ax5 a() {
        return sInstance;
    }
}
