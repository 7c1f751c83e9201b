/*
 * Puts a count on the notification and broadcasts it with the package name and launcher activity,
 * for launchers that read either source.
 */
package us.zoom.proguard;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Sets the count on the app's launcher icon, through the badge broadcast that launchers listen to. */
public final class BadgeUtils {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    public static final String EXTRA_BADGE_COUNT = "badge_count";

    private BadgeUtils() {
    }

    public static void setBadgeCount(@NonNull Context context, @Nullable Notification notification, int count) {
        if (notification != null) {
            // Notification.number is the count the platform offers launchers for badges; it shows
            // only once the notification is posted.
            notification.number = count;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Null when the package has no launcher entry; the class-name extra is then left out.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        // The broadcast is sent even without a class name and always carries the count and package
        // name.
        context.sendBroadcast(intent);
    }
}
