// Stand-in for the registrant the Flutter tool generates from the Dart app's plugins; the Dart app and its plugin list are not here.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
