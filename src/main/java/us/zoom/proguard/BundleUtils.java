package us.zoom.proguard;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static Bundle createBundle(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }
}
