// Stand-in for the Flutter embedding's FlutterFragmentActivity: creates the engine in onCreate and hands it to
// configureFlutterEngine, as the real activity does when its Flutter fragment attaches. No Dart code runs here.
package io.flutter.embedding.android;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here, unlike Flutter's FlutterFragmentActivity, which registers the generated plugins
     * on the engine by default.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Nullable
    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
