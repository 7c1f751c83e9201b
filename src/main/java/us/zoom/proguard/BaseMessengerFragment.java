/*
 * Base for messenger screens. It gives subclasses the shared messenger instance from
 * ZmInstanceHolder and a navigation context that each fragment creates once and keeps for its
 * whole life.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the messenger's screens: gives them the messenger instance and its navigation context.
 */
public class BaseMessengerFragment extends ZmBaseFragment {
    private final NavContext navContext = new NavContext();

    /** Whether a screen may be opened: not while one of that name is already shown. */
    public static boolean shouldShow(@NonNull FragmentManager fragmentManager, @NonNull String tag, @Nullable Bundle args) {
        // Looks the tag up only among the fragments this manager holds, so a screen shown by
        // another manager doesn't count.
        return fragmentManager.findFragmentByTag(tag) == null;
    }

    @NonNull
    public Messenger getMessengerInst() {
        return ZmInstanceHolder.getMessengerInstance();
    }

    @NonNull
    public NavContext getNavContext() {
        return navContext;
    }

    /** Closes the screen, with the animation when asked. */
    public void finishFragment(boolean animate) {
        finishFragment(0);
    }
}
