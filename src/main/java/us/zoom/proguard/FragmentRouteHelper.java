/*
 * Posts a one-entry bundle, with action under key, as the fragment result named routeName;
 * FragmentManager holds it until a listener for that name is registered.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public final class FragmentRouteHelper {
    private FragmentRouteHelper() {
    }

    /** Hands the action to the route listening on the fragment manager under routeName. */
    public static void sendRouteAction(String key, String action, FragmentManager fragmentManager, String routeName) {
        Bundle bundle = new Bundle();
        bundle.putString(key, action);
        fragmentManager.setFragmentResult(routeName, bundle);
    }
}
