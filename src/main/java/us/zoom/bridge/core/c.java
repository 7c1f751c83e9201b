/*
 * Lazily creates and caches one instance per requested class, keyed by the class object. All
 * access runs under the class lock, so two threads never create the same service twice.
 */
package us.zoom.bridge.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The service bridge: hands out the one instance of each service class, made on first request; null for a service
 * that can't be made.
 */
public final class c {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private c() {
    }

    @Nullable
    public static synchronized <T> T a(@NonNull Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                // Needs a no-argument constructor the caller can access. Any reflective failure,
                // such as an interface, an abstract class or a throwing constructor, returns null
                // and caches nothing, so the next call tries again.
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
