/*
 * Gives implementing screens a default messenger, the process-wide instance from ZmInstanceHolder,
 * which they may override.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A screen from which the remind-me sheet may be opened; it reaches the messenger through it.
 */
public interface RemindMeHost {
    @NonNull
    default Messenger getMessengerInst() {
        return ZmInstanceHolder.getMessengerInstance();
    }
}
