// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. An
// Activity that shows a FlutterView, the messenger that the app's channels are set on.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

/**
 * Creates a view with no engine and runs no Dart code, unlike the engine's FlutterActivity.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }
}
