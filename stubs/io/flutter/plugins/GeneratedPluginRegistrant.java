// Stand-in for the Flutter engine (io.flutter): the Flutter tool writes this class from the app's
// plugin list. No plugin package is held here, so it registers none.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
