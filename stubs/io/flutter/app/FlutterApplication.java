// Stand-in for the Flutter embedding's FlutterApplication (the Flutter engine is a host that is not served): a plain Application.
package io.flutter.app;

import android.app.Application;

/**
 * Empty here, unlike Flutter's FlutterApplication, which starts the Flutter loader's
 * initialization in onCreate.
 */
public class FlutterApplication extends Application {
}
