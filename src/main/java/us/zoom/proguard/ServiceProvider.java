/*
 * Holds one process-wide registry, built when the class loads, that maps each service interface to
 * the single object made for it; callers reach it through getInstance().getService().
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;

import java.util.HashMap;
import java.util.Map;

import us.zoom.module.api.meeting.IZmMeetingService;

/** Finds the app's services by their interface. */
public final class ServiceProvider {
    private static final ServiceProvider sInstance = new ServiceProvider();
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private ServiceProvider() {
        mServices.put(IZmMeetingService.class, new ZmMeetingServiceImpl());
    }

    @NonNull
    public static ServiceProvider getInstance() {
        return sInstance;
    }

    @Nullable
    public <T> T getService(@NonNull Class<T> service) {
        // An interface not put in the constructor yields null, because Class.cast passes null
        // through.
        return service.cast(mServices.get(service));
    }
}
