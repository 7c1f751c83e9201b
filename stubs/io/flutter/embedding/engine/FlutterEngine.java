// Stand-in for the Flutter embedding's FlutterEngine: holds the Dart executor (whose messenger carries the platform
// channels) and the renderer. The Dart program itself is not here; a caller plays it through the messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();

    /**
     * The context is ignored here; Flutter's constructor uses it to start and attach the native
     * engine.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }
}
