/*
 * Maps business-line ids to their meeting services in a SparseArray; every access is synchronized
 * because SparseArray itself isn't thread-safe.
 */
package us.zoom.proguard;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The business lines' services that messages go to, by business-line id. */
public class BLMessenger {
    private final SparseArray<IMeetingService> mServices = new SparseArray<>();

    public synchronized void registerService(@NonNull Context context, int blId, @NonNull IMeetingService service) {
        // Registering an id again replaces its earlier service.
        mServices.put(blId, service);
    }

    public synchronized void unregisterService(@NonNull Context context, int blId) {
        mServices.remove(blId);
    }

    @Nullable
    public synchronized IMeetingService getService(int blId) {
        // Returns null for an id that was never registered or has been removed.
        return mServices.get(blId);
    }
}
