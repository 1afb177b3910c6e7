/*
 * Stands in for Dart in tests: call invokes a method on a FlutterView channel and idles the main
 * looper, so the reply that Reply captures into a one-element array is there on return. json
 * parses such a reply as a JSON object. listen gathers an event channel's events into a list that
 * keeps filling as the app sends them. Error replies and events are stored as "error " plus the
 * code.
 */
package com.weldevel.wenhuaschool;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Dart side in tests: calls a channel's method and keeps its reply; listens to an event
 * channel and keeps its events.
 */
class Dart {
    static final String IM = "com.zk.flutter/imsdk";
    static final String NOT_IMPLEMENTED = "notImplemented";

    private final FlutterView view;

    Dart(FlutterView view) {
        this.view = view;
    }

    /** The reply, NOT_IMPLEMENTED, or null while none came. */
    Object call(String channel, String method, Object arguments) {
        // A one-element array lets Reply write a value that this method then reads back.
        Object[] reply = new Object[1];
        view.invokeMethod(channel, method, arguments, new Reply(reply));
        idle();
        return reply[0];
    }

    /** A call whose reply is a JSON Result. */
    JsonObject json(String channel, String method, Object arguments) {
        return parse(call(channel, method, arguments));
    }

    List<Object> listen(String channel) {
        // The list is returned live: events sent after this call, even much later, land in it.
        final List<Object> events = new ArrayList<>();
        view.listen(channel, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    /** Keeps a method call's reply in reply[0]. */
    static class Reply implements MethodChannel.Result {
        private final Object[] reply;

        Reply(Object[] reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            reply[0] = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply[0] = "error " + errorCode;
        }

        @Override
        public void notImplemented() {
            reply[0] = NOT_IMPLEMENTED;
        }
    }

    static JsonObject parse(Object json) {
        // Expects a String holding a JSON object; a null reply or an "error ..." string makes this
        // throw.
        return JsonParser.parseString((String) json).getAsJsonObject();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Pairs keys with values: map("count", 20) gives {count=20}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
