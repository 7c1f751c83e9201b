package com.ixnorex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.android.DartSide;
import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app as Android does (Application and the activity the manifest resolves for
 * the intent, the link from -Dlink as its data), then calls -Dcalls ("Api.method" or "Api.method:arg,arg", separated by
 * ';') as Dart would and prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        System.out.println("Started " + app.getClass().getName() + ", " + target.activityInfo.name + " with " + intent);
        Activity activity = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        String calls = System.getProperty("calls", "PlatformGingerService.getPendingDeepLink;PlatformGingerService.getPendingDeepLink");
        for (String call : calls.split(";")) {
            String[] parts = call.split(":", 2);
            Object[] args = parts.length == 1 ? new Object[0] : parts[1].split(",");
            Object reply = DartSide.call((FlutterFragmentActivity) activity, parts[0], args);
            System.out.println(call + " -> " + (reply instanceof java.util.List && ((java.util.List<?>) reply).size() == 1
                    ? "\"" + ((java.util.List<?>) reply).get(0) + "\"" : "error " + reply));
        }
    }
}
