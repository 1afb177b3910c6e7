/*
 * Boots the app under Robolectric and drives its platform channels from the Java side the way Dart
 * would, printing every reply and event to standard out. Each call goes through call, which
 * invokes the method with a Printer as the result and then drains the main looper, so replies
 * print in the order the calls were made. The event sinks are attached before login, so connection
 * and message events sent during the later calls are printed too. The session order matters: login
 * first, then registering the listener, sending and reading, and logout last.
 */
package com.weldevel.wenhuaschool;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric starts the app as Android does (the manifest's AppApplication, then
 * MainActivity), and this plays the Dart side of each channel, printing each reply.
 * Run it with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private static final String IM = "com.zk.flutter/imsdk";

    @Test
    public void start() {
        // setup runs the activity through its creation lifecycle, so its channels are registered
        // before any call below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterView dart = activity.getFlutterView();

        call(dart, "get.flutter.distribute/IDFA", "getIDFAFromOriginal", null);

        dart.listen(IM + "/event", null, new Printer("event"));
        dart.listen(IM + "/msg", null, new Printer("msg"));
        call(dart, IM, "login", map("account", "alice", "pwd", "alice-sig"));
        call(dart, IM, "register_message_listener", null);
        call(dart, IM, "send_msg", map("conversation_type", "C2C", "to", "alice", "message_type", "Text",
                "text", "hello", "from", "alice", "secondId", "alice", "senderAvatar", "", "senderNickname", "Alice"));
        call(dart, IM, "get_conversation_list", null);
        call(dart, IM, "get_local_msg_list", map("conversation_type", "C2C", "conversation_id", "alice",
                "count", 20, "start", true));
        call(dart, IM, "set_conversation_readed", map("conID", "alice", "conType", "C2C"));
        call(dart, IM, "logout", null);

        call(dart, "get.flutter.distribute/filePath", "getFilePathFromOriginal", null);
        // getFilePathFromOriginal answers by starting another activity; the shadow records that
        // intent instead of launching it, and getNextStartedActivity returns it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("getFilePathFromOriginal opened " + started.getComponent().getClassName());
    }

    private static void call(FlutterView dart, String channel, String method, Object arguments) {
        dart.invokeMethod(channel, method, arguments, new Printer(channel + " " + method));
        // Replies posted to the main looper only run when it is idled, so without this the Printer
        // would print nothing before the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as key, value pairs: map("a", 1, "b", 2) gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Prints what the app answers on a method call or sends on an event channel. */
    private static class Printer implements MethodChannel.Result, EventChannel.EventSink {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void success(Object result) {
            System.out.println(name + " -> " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println(name + " -> error " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            System.out.println(name + " -> not implemented");
        }

        @Override
        public void endOfStream() {
            System.out.println(name + " -> end of stream");
        }
    }
}
