// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. No
// codec or bytes: a channel hands its handler to the messenger under the channel's name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Keeps a channel's handler, a MethodChannel.MethodCallHandler or an
     * EventChannel.StreamHandler; null removes it.
     */
    void setMessageHandler(String channel, Object handler);
}
