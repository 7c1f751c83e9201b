/*
 * Looks up a process id among this app's running processes by exact process name.
 */
package us.zoom.proguard;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The pid of this app's running process of that name, or -1 when it does not run. */
    public static int getPidByProcessName(@NonNull Context context, @NonNull String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service or a missing process list is treated as no match.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry with that name wins, and the names are compared
                // case-sensitively.
                if (processName.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }
}
