// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. The
// application class that a Flutter app extends; no engine is started.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
