/*
 * Builds the messenger once, when the class is first initialized, and returns that same object on
 * every call; the holder itself can't be created.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Holds the one messenger instance of the process.
 */
public final class ZmInstanceHolder {
    private static final Messenger messenger = new Messenger();

    private ZmInstanceHolder() {
    }

    @NonNull
    public static Messenger getMessengerInstance() {
        return messenger;
    }
}
