/*
 * Exercises the IM channel end to end through the Dart helper. It covers login and logout, sending
 * text, voice and image messages, the message listener, the conversation list, paged history, read
 * marks, group conversations and background notifications, plus the older ZKIMSDK plugin on its
 * own FlutterView. Each test starts a fresh MainActivity in setup and logs in first; after logout,
 * the first test expects get_conversation_list to fail. Replies are JSON Results, so each check
 * reads code or data from the parsed object.
 */
package com.weldevel.wenhuaschool;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKIMSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.view.FlutterView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.weldevel.wenhuaschool.Dart.IM;
import static com.weldevel.wenhuaschool.Dart.map;
import static com.weldevel.wenhuaschool.Dart.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private Dart dart;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new Dart(controller.get().getFlutterView());
    }

    private JsonObject login(String user) {
        return dart.json(IM, "login", map("account", user, "pwd", user + "-sig"));
    }

    private static Map<String, Object> msg(String type, String from, String to, String messageType, Object... more) {
        // The extra fields go in first and the common ones are put over them, so the common ones
        // win on a duplicate key; secondId repeats to, and senderNickname repeats from.
        Map<String, Object> msg = map(more);
        msg.putAll(map("conversation_type", type, "from", from, "to", to, "message_type", messageType,
                "secondId", to, "senderAvatar", "", "senderNickname", from));
        return msg;
    }

    private JsonObject send(Map<String, Object> msg) {
        return dart.json(IM, "send_msg", msg);
    }

    private JsonArray history(String type, String id, int count, boolean start) {
        // start true reads from the newest message, while false continues before the messages
        // already read, as the paging test shows.
        return dart.json(IM, "get_local_msg_list", map("conversation_type", type, "conversation_id", id,
                "count", count, "start", start)).getAsJsonArray("data");
    }

    private JsonArray conversations() {
        return dart.json(IM, "get_conversation_list", null).getAsJsonArray("data");
    }

    private String image() throws Exception {
        File file = tmp.newFile("photo.png");
        // A real 400 by 300 PNG, because the received message reports the file's dimensions and
        // the missing-file case must fail.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static JsonObject first(Object event) {
        // Events carry a Result whose data is an array; the tests check its first message.
        return parse(event).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void loginFailsForAnEmptyAccountAndConnectsAGoodOne() {
        List<Object> events = dart.listen(IM + "/event");
        // An empty account fails and, as the next line checks, sends no connection event.
        assertNotEquals(0, dart.json(IM, "login", map("account", "", "pwd", "sig")).get("code").getAsInt());
        assertTrue(events.isEmpty());

        assertEquals(0, login("carol").get("code").getAsInt());
        // A good login sends one event whose code is 1201.
        assertEquals(1201, parse(events.get(0)).get("code").getAsInt());
        assertEquals(0, dart.json(IM, "logout", null).get("code").getAsInt());
        assertNotEquals(0, dart.json(IM, "get_conversation_list", null).get("code").getAsInt());
        // Unknown methods answer notImplemented rather than an error.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call(IM, "register_im_event", null));
    }

    @Test
    public void textVoiceAndImageToOneselfAnswerTheSentMessageAndArriveMapped() throws Exception {
        login("dave");
        dart.call(IM, "register_message_listener", null);
        List<Object> msgs = dart.listen(IM + "/msg");
        File voice = tmp.newFile("voice.m4a");
        String image = image();

        JsonObject sent = send(msg("C2C", "dave", "dave", "Text", "text", "hi")).getAsJsonObject("data");
        assertEquals("Text", sent.get("message_type").getAsString());
        assertEquals("dave", sent.get("to").getAsString());
        // A message sent as Voice comes back typed Sound.
        assertEquals("Sound", send(msg("C2C", "dave", "dave", "Voice", "filepath", voice.getPath(), "duration", 3))
                .getAsJsonObject("data").get("message_type").getAsString());
        assertEquals(0, send(msg("C2C", "dave", "dave", "Image", "filepath", image)).get("code").getAsInt());

        // Sending to oneself also delivers each message back as an event, one per send and in
        // order.
        assertEquals(3, msgs.size());
        assertEquals("hi", first(msgs.get(0)).get("text").getAsString());
        assertEquals(voice.getPath(), first(msgs.get(1)).get("filepath").getAsString());
        assertEquals(3, first(msgs.get(1)).get("duration").getAsInt());
        // The received image keeps the local path in original_url.
        assertEquals(image, first(msgs.get(2)).get("original_url").getAsString());

        // After unregister_message_listener, further sends reach no event, so the count stays at
        // 3.
        dart.call(IM, "unregister_message_listener", null);
        send(msg("C2C", "dave", "dave", "Text", "text", "unheard"));
        assertEquals(3, msgs.size());
    }

    @Test
    public void badConversationTypeEmptyToAndUnknownMessageTypeAnswer999() {
        login("ed");
        // Each of these fails with 999: conversation type "Chat", an empty to, and message type
        // Video.
        assertEquals(999, send(msg("Chat", "ed", "ed", "Text", "text", "x")).get("code").getAsInt());
        assertEquals(999, send(msg("C2C", "ed", "", "Text", "text", "x")).get("code").getAsInt());
        assertEquals(999, send(msg("C2C", "ed", "ed", "Video", "filepath", "/v.mp4")).get("code").getAsInt());
        // Failed sends leave nothing in the history.
        assertEquals(0, history("C2C", "ed", 10, true).size());
    }

    @Test
    public void anImageWhoseFileIsMissingFailsAndLeavesNoFailedMessageInTheHistory() {
        login("erin");
        send(msg("C2C", "erin", "fay", "Text", "text", "before"));
        // When the file is missing the send fails, and the failed message must not stay in the
        // conversation.
        assertNotEquals(0, send(msg("C2C", "erin", "fay", "Image", "filepath", "/missing.png")).get("code").getAsInt());

        JsonArray history = history("C2C", "fay", 10, true);
        assertEquals(1, history.size());
        assertEquals("before", history.get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void theReceiverSeesTheConversationUnreadHistoryPagesWithImageUrlsAndMarksItRead() throws Exception {
        login("frank");
        send(msg("C2C", "frank", "gina", "Text", "text", "hello gina"));
        send(msg("C2C", "frank", "gina", "Image", "filepath", image()));
        // After switching accounts, the receiver sees the sender's conversation.
        dart.call(IM, "logout", null);
        login("gina");

        JsonObject conversation = conversations().get(0).getAsJsonObject();
        assertEquals("frank", conversation.get("convId").getAsString());
        assertEquals("C2C", conversation.get("type").getAsString());
        // Both messages count as unread until set_conversation_readed.
        assertEquals(2, conversation.get("unreadCount").getAsInt());

        // With count 1 and start true, only the newest message, the image, comes back.
        JsonObject newest = history("C2C", "frank", 1, true).get(0).getAsJsonObject();
        assertEquals("Image", newest.get("message_type").getAsString());
        assertEquals("frank", newest.get("from").getAsString());
        // The receiver sees the image as a file: url with its original size, plus thumb and large
        // variants.
        assertTrue(newest.get("original_url").getAsString().startsWith("file:"));
        assertEquals(400, newest.get("original_width").getAsInt());
        assertEquals(198, newest.get("thumb_width").getAsInt());
        assertEquals(300, newest.get("large_height").getAsInt());
        JsonArray older = history("C2C", "frank", 1, false);
        assertEquals("hello gina", older.get(0).getAsJsonObject().get("text").getAsString());
        // Paging past the oldest message answers an empty array.
        assertEquals(0, history("C2C", "frank", 1, false).size());

        assertEquals(0, dart.json(IM, "set_conversation_readed", map("conID", "frank", "conType", "C2C")).get("code").getAsInt());
        assertEquals(0, conversations().get(0).getAsJsonObject().get("unreadCount").getAsInt());
    }

    @Test
    public void aTextToAGroupShowsAsAGroupConversation() {
        login("hank");
        assertEquals(0, send(msg("Group", "hank", "class-1", "Text", "text", "hi all")).get("code").getAsInt());

        JsonObject conversation = conversations().get(0).getAsJsonObject();
        assertEquals("class-1", conversation.get("convId").getAsString());
        assertEquals("Group", conversation.get("type").getAsString());
        // A group id goes in the to field, and both the conversation list and the history report
        // the type Group.
        assertEquals("Group", history("Group", "class-1", 5, true).get(0).getAsJsonObject().get("conversation_type").getAsString());
    }

    @Test
    public void inTheBackgroundAVoiceMessagePostsANotificationThatDeliversItsExt() throws Exception {
        login("ivy");
        dart.call(IM, "register_message_listener", null);
        dart.listen(IM + "/msg");
        // Pausing puts the app in the background, where the message must also post a notification.
        controller.pause();
        send(msg("C2C", "ivy", "ivy", "Voice", "filepath", tmp.newFile("v.m4a").getPath(), "duration", 2));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        Notification notification = notifications.get(notifications.size() - 1);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        List<Object> exts = dart.listen(IM + "/notification");
        // Resuming and delivering that intent makes MainActivity send the notification's ext on
        // /notification; second and conType identify the conversation.
        controller.resume().newIntent(intent);
        Dart.idle();
        JsonObject ext = parse(exts.get(exts.size() - 1));
        assertEquals("ivy", ext.get("second").getAsString());
        assertEquals("C2C", ext.get("conType").getAsString());
    }

    @Test
    public void theLegacyPluginOnItsOwnMessengerLogsInAndForwardsATextToOneself() {
        // The legacy plugin gets its own FlutterView and is initialised by hand, away from
        // MainActivity's channels.
        FlutterView own = new FlutterView(RuntimeEnvironment.getApplication());
        ZKIMSDK.instance().init(RuntimeEnvironment.getApplication());
        ZKIMSDK.instance().registeChannel(own);
        Dart legacy = new Dart(own);
        List<Object> msgs = legacy.listen(IM + "/msg");

        assertEquals(0, legacy.json(IM, "login", map("account", "jack", "pwd", "jack-sig")).get("code").getAsInt());
        legacy.call(IM, "register_message_listener", null);
        assertEquals(0, legacy.json(IM, "send_msg", map("conversation_type", "C2C", "to", "jack", "message_type", "Text",
                "text", "note to self", "from", "jack")).get("code").getAsInt());
        assertEquals("note to self", first(msgs.get(msgs.size() - 1)).get("text").getAsString());
        // Without a filepath, an image answers 101 and a voice answers 999.
        assertEquals(101, legacy.json(IM, "send_msg", map("conversation_type", "C2C", "to", "jack", "message_type", "Image",
                "from", "jack")).get("code").getAsInt());
        assertEquals(999, legacy.json(IM, "send_msg", map("conversation_type", "C2C", "to", "jack", "message_type", "Voice",
                "from", "jack")).get("code").getAsInt());
        legacy.call(IM, "unregister_message_listener", null);
        assertEquals(Dart.NOT_IMPLEMENTED, legacy.call(IM, "register_im_event", null));
        assertEquals(0, legacy.json(IM, "logout", null).get("code").getAsInt());
    }
}
