/*
 * Observes the lifecycle of exactly one owner at a time. setOwner moves the observer from the old
 * owner to the new one, and onDestroy unregisters it and clears the owner, after which getOwner
 * returns null.
 */
package us.zoom.uicommon.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** A data source that reads through its owner (an activity) while the owner lives, and lets it go when it is destroyed. */
public class BaseLifecycleDataSource<T extends LifecycleOwner> implements DefaultLifecycleObserver {
    @Nullable
    private T mOwner;

    public BaseLifecycleDataSource(@NonNull T owner) {
        setOwner(owner);
    }

    public void setOwner(@NonNull T owner) {
        if (mOwner != null) {
            mOwner.getLifecycle().removeObserver(this);
        }
        mOwner = owner;
        owner.getLifecycle().addObserver(this);
    }

    @Nullable
    public T getOwner() {
        return mOwner;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        // The check keeps the destroy of some other lifecycle from clearing an owner set later
        // through setOwner.
        if (mOwner == owner) {
            mOwner = null;
        }
    }
}
