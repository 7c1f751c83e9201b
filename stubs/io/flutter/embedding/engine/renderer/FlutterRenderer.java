// Stand-in for the Flutter embedding's FlutterRenderer: shows the Flutter UI once the engine reports its first frame.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
    private boolean isDisplayingFlutterUi;

    public boolean isDisplayingFlutterUi() {
        return isDisplayingFlutterUi;
    }

    /** Called by the engine (here: by whoever plays the Dart side) when Dart has drawn its first frame. */
    public void onFirstFrame() {
        isDisplayingFlutterUi = true;
    }
}
