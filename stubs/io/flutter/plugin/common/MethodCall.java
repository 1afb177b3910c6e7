// Stand-in for the Flutter engine (io.flutter): not the real engine, which is not served. A call
// from the Dart side: the method's name and its arguments, a Map where there are several.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Arguments that are not a Map give null here; the engine's MethodCall also reads a
        // JSONObject and throws ClassCastException for any other type.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
