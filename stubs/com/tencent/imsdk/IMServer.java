// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server: the current user, each user's C2C messages and each group's messages (oldest
 * first), read marks, and the files that sound and image messages carry.
 */
public final class IMServer {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_FILE_NOT_FOUND = 6004;

    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SEND_SUCC = 2;
    public static final int STATUS_SEND_FAIL = 3;

    private static final IMServer instance = new IMServer();

    private Context context;
    private String user;
    private long lastSeq;
    /**
     * Held only in process memory, so every user's history is gone when the process ends, unlike
     * the SDK, which keeps it on Tencent's cloud.
     */
    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Long> readUpTo = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public static IMServer get() {
        return instance;
    }

    /** A failed call: the SDK's error code and its text. */
    public static final class Failure extends Exception {
        public final int code;

        Failure(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static final class Store {
        final String owner;
        final TIMConversation conversation;
        final List<TIMMessage> messages = new ArrayList<>();

        Store(String owner, TIMConversation conversation) {
            this.owner = owner;
            this.conversation = conversation;
        }
    }

    public synchronized void init(Context context) {
        this.context = context;
    }

    public synchronized void login(String userID, String userSig) throws Failure {
        // Any non-empty sig is accepted and never checked, unlike the SDK, which rejects a UserSig
        // that its servers can't verify.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            throw new Failure(ERR_INVALID_PARAMETERS, "user id and sig must not be empty");
        }
        user = userID;
    }

    public synchronized void logout() {
        user = null;
    }

    public synchronized String requireUser() throws Failure {
        if (user == null) {
            throw new Failure(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the message for its sender and for its receiver or group. A file that can't be read
     * fails the send and leaves the message in the sender's history with a failed status. A
     * message to one's own id is delivered to the message listeners at once.
     */
    public synchronized void send(TIMMessage msg, TIMConversation conversation) throws Failure {
        String from = requireUser();
        if (TextUtils.isEmpty(conversation.getPeer())) {
            throw new Failure(ERR_INVALID_PARAMETERS, "no receiver");
        }
        msg.sent(from, conversation, ++lastSeq, System.currentTimeMillis() / 1000);
        store(from, conversation).messages.add(msg);
        try {
            for (int i = 0; i < msg.getElementCount(); i++) {
                msg.getElement(i).upload(this);
            }
        } catch (IOException e) {
            msg.setStatus(STATUS_SEND_FAIL);
            throw new Failure(ERR_FILE_NOT_FOUND, e.getMessage());
        }
        msg.setStatus(STATUS_SEND_SUCC);
        // Group messages land in one store shared by every user, with no membership check, unlike
        // the SDK, where only members can send to a group.
        if (conversation.getType() != TIMConversationType.C2C) {
            return;
        }
        // No listener hears a message to another user, which just waits in that user's store,
        // while in the SDK the receiver's client is notified.
        if (conversation.getPeer().equals(from)) {
            for (TIMMessageListener listener : listeners) {
                listener.onNewMessages(Collections.singletonList(msg));
            }
        } else {
            store(conversation.getPeer(), new TIMConversation(TIMConversationType.C2C, from)).messages.add(msg);
        }
    }

    /** The current user's messages with a peer or group: newest first, older than last. */
    public synchronized List<TIMMessage> history(TIMConversation conversation, int count, TIMMessage last) throws Failure {
        List<TIMMessage> messages = store(requireUser(), conversation).messages;
        List<TIMMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            if (last == null || messages.get(i).seq() < last.seq()) {
                page.add(messages.get(i));
            }
        }
        return page;
    }

    public synchronized void delete(TIMMessage msg) throws Failure {
        String owner = requireUser();
        for (Store store : stores.values()) {
            if (store.owner == null || store.owner.equals(owner)) {
                store.messages.remove(msg);
            }
        }
    }

    /** The current user's conversations, newest first: C2C ones and the groups that they sent to. */
    public synchronized List<TIMConversation> conversations() throws Failure {
        String owner = requireUser();
        List<Store> found = new ArrayList<>();
        for (Store store : stores.values()) {
            if (!store.messages.isEmpty() && (owner.equals(store.owner) || store.owner == null && sentTo(owner, store))) {
                found.add(store);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        List<TIMConversation> conversations = new ArrayList<>();
        for (Store store : found) {
            conversations.add(store.conversation);
        }
        return conversations;
    }

    /** Messages from others that the current user has not marked read. */
    public synchronized int unread(TIMConversation conversation) throws Failure {
        String owner = requireUser();
        Long read = readUpTo.get(owner + "|" + key(owner, conversation));
        int count = 0;
        for (TIMMessage msg : store(owner, conversation).messages) {
            if (!owner.equals(msg.getSender()) && (read == null || msg.seq() > read)) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markRead(TIMConversation conversation) throws Failure {
        String owner = requireUser();
        readUpTo.put(owner + "|" + key(owner, conversation), lastSeq);
    }

    /** Keeps a copy of a message's file and answers its URL. */
    synchronized String keep(String path) throws IOException {
        File file = new File(TextUtils.isEmpty(path) ? "" : path);
        if (!file.isFile()) {
            throw new FileNotFoundException("file not found: " + path);
        }
        File dir = new File(context.getFilesDir(), "imserver");
        dir.mkdirs();
        File copy = new File(dir, lastSeq + "_" + file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The URL is a local file URI valid only on this device, not a download URL on the SDK's
        // servers.
        return Uri.fromFile(copy).toString();
    }

    private Store store(String owner, TIMConversation conversation) {
        String key = key(owner, conversation);
        Store store = stores.get(key);
        if (store == null) {
            boolean group = conversation.getType() == TIMConversationType.Group;
            store = new Store(group ? null : owner, conversation);
            stores.put(key, store);
        }
        return store;
    }

    private static String key(String owner, TIMConversation conversation) {
        return conversation.getType() == TIMConversationType.Group
                ? "group/" + conversation.getPeer()
                : "c2c/" + owner + "/" + conversation.getPeer();
    }

    private static boolean sentTo(String owner, Store store) {
        for (TIMMessage msg : store.messages) {
            if (owner.equals(msg.getSender())) {
                return true;
            }
        }
        return false;
    }

    private static long lastSeq(Store store) {
        return store.messages.get(store.messages.size() - 1).seq();
    }
}
