// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. The
// registry that GeneratedPluginRegistrant registers plugins with.
package io.flutter.plugin.common;

/**
 * Declares nothing here, unlike the engine's registry, which hands out a Registrar for each plugin
 * key.
 */
public interface PluginRegistry {
}
