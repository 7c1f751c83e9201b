/*
 * An immutable value object: the constructor takes all six parts of a route request, and the
 * getters return them unchanged.
 */
package us.zoom.proguard;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A request to open the screen at a route path, from a fragment, with its arguments and result code. */
public class c92 {
    @NonNull
    private final Context context;
    @NonNull
    private final Fragment fragment;
    @NonNull
    private final String path;
    /**
     * Null when the route is opened without arguments.
     */
    @Nullable
    private final Bundle args;
    /**
     * Stored as given; no range is checked here.
     */
    private final int animation;
    /**
     * Returned unchanged by getRequestCode; no value is reserved or checked here.
     */
    private final int requestCode;

    public c92(@NonNull Context context, @NonNull Fragment fragment, @NonNull String path, @Nullable Bundle args,
            int animation, int requestCode) {
        this.context = context;
        this.fragment = fragment;
        this.path = path;
        this.args = args;
        this.animation = animation;
        this.requestCode = requestCode;
    }

    @NonNull
    public Fragment getFragment() {
        return fragment;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public Bundle getArgs() {
        return args;
    }

    public int getAnimation() {
        return animation;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
