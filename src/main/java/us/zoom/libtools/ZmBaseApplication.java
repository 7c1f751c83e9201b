package us.zoom.libtools;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The SDK's hold on the application context, given to it once as the SDK starts; null before that. */
public class ZmBaseApplication {
    @Nullable
    private static Context sAppContext;

    @Nullable
    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(@NonNull Context context) {
        sAppContext = context.getApplicationContext();
    }
}
