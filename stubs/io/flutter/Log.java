// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. The
// engine's logger, handed on to android.util.Log.
package io.flutter;

/**
 * Only i and e are offered here, unlike the engine's Log, which also has v, d and w.
 */
public final class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
