/*
 * Runs the app inside Robolectric from the command line and prints what happens. The system
 * properties token, link and calls choose the push token, the start intent and the channel calls
 * to make. The start intent is resolved through the app's manifest like a real launch, and
 * listeners for three native-to-Dart methods print every message Dart would receive. Each call's
 * reply is printed as a value, an error or "no reply".
 */
package com.ixnorex;

import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.android.DartSide;
import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app with -Dlink, calls -Dcalls as Dart would, prints each reply. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Shell.token = System.getProperty("token"); // Firebase's server can't be reached: the push token comes from -Dtoken
        Shell.freshProcess();
        String link = System.getProperty("link", "");
        // An empty link gives the launcher intent. Any other link becomes a VIEW with
        // CATEGORY_BROWSABLE, as a browser tap would send, so only activities filtering for that
        // category match.
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // When nothing resolves, the run prints why and ends without failing.
        if (target == null) {
            System.out.println("No activity of this app takes " + intent);
            return;
        }
        // Making the intent explicit with the resolved class lets buildActivity start exactly that
        // activity.
        intent.setClassName(app, target.activityInfo.name);
        System.out.println("Started " + app.getClass().getName() + ", " + target.activityInfo.name + " with " + intent);
        Activity activity = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        for (String method : asList("ModuleLoggingService.log", "ModuleGingerService.receivedPushDeviceToken", "ModuleGingerService.receivedBranchEvent")) {
            DartSide.listen((FlutterFragmentActivity) activity, method, message -> System.out.println("Dart got " + method + ": " + message));
        }
        // The default reads the pending link twice, so a consumed link shows as an empty second
        // answer.
        String calls = System.getProperty("calls", "PlatformGingerService.getPendingDeepLink;PlatformGingerService.getPendingDeepLink");
        for (String call : calls.split(";")) {
            // The format is "Api.method" or "Api.method:a,b", split on the first colon only, and
            // every argument is sent as a String. For example
            // "PlatformGingerService.setAccessibilityLanguage:de" sends ["de"].
            String[] parts = call.split(":", 2);
            Object[] args = parts.length == 1 ? new Object[0] : parts[1].split(",");
            Object reply = DartSide.call((FlutterFragmentActivity) activity, parts[0], args);
            // Only a one-element list is unwrapped, so value equals reply exactly when nothing was
            // unwrapped, which is printed as an error. Thus [true] prints true, ["x"] prints "x"
            // in quotes, and a null reply prints "error null".
            Object value = reply instanceof List && ((List<?>) reply).size() == 1 ? ((List<?>) reply).get(0) : reply;
            System.out.println(call + " -> " + (reply == DartSide.NO_REPLY ? "no reply" : value == reply ? "error " + reply : value instanceof String ? "\"" + value + "\"" : value));
        }
        Thread.sleep(500); // token work runs on its own thread
        // The do-while in await idles the main looper at least once, so work posted during the
        // sleep still runs and prints.
        DartSide.await(() -> true);
    }
}
