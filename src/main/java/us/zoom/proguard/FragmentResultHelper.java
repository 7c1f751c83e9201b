/*
 * putRequestInfo stores a request key and code in a fragment's arguments; deliverResult later
 * posts the fragment's result bundle, tagged with that code, to the parent fragment manager under
 * the key.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Carries a screen's request key and code in its arguments, and delivers its result to the requester's key. */
public final class FragmentResultHelper {
    public static final String ARG_REQUEST_KEY = "requestKey";
    public static final String ARG_REQUEST_CODE = "requestCode";

    private FragmentResultHelper() {
    }

    public static void putRequestInfo(@NonNull Bundle args, @Nullable String requestKey, int requestCode) {
        args.putString(ARG_REQUEST_KEY, requestKey);
        args.putInt(ARG_REQUEST_CODE, requestCode);
    }

    /** Sends the result, with the request code, to the listener of the fragment's request key; none without a key. */
    public static void deliverResult(@NonNull Fragment fragment, @NonNull Bundle result) {
        Bundle args = fragment.getArguments();
        // No arguments or no key means there is no requester, so nothing is sent; past this check
        // args is non-null.
        String requestKey = args == null ? null : args.getString(ARG_REQUEST_KEY);
        if (requestKey == null) {
            return;
        }
        // The code is written into the caller's own result bundle; a missing code reads as 0.
        result.putInt(ARG_REQUEST_CODE, args.getInt(ARG_REQUEST_CODE));
        fragment.getParentFragmentManager().setFragmentResult(requestKey, result);
    }
}
