/*
 * Binder plumbing for the meeting service: Stub is the service-side object, and asInterface turns
 * any IBinder into an IMeetingService.
 */
package us.zoom.proguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

/** The meeting service's binder interface, as its AIDL makes it. */
public interface IMeetingService extends IInterface {
    String DESCRIPTOR = "us.zoom.proguard.IMeetingService";

    abstract class Stub extends Binder implements IMeetingService {
        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this Stub in its
            // own process.
            attachInterface(this, DESCRIPTOR);
        }

        @Nullable
        public static IMeetingService asInterface(@Nullable IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the Stub itself comes back and calls are direct; otherwise a
            // Proxy wraps the remote binder and returns it from asBinder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMeetingService) {
                return (IMeetingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements IMeetingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
