// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMMessageManager {
    private final Map<V2TIMAdvancedMsgListener, TIMMessageListener> listeners = new HashMap<>();

    public V2TIMMessage createTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return message(elem);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return message(new TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return message(new TIMImageElem(imagePath));
    }

    private static V2TIMMessage message(TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return new V2TIMMessage(msg);
    }

    /** To the receiver, or to the group where groupID is given. */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                            V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // The callback runs before sendMessage returns, onProgress is never called, and priority,
        // onlineUserOnly and offlinePushInfo are not passed on; the SDK's sendMessage returns the
        // message ID, reports upload progress and uses those arguments for delivery.
        try {
            IMServer.get().send(message.timMessage, conversation(receiver, groupID));
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess(message);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        try {
            IMServer.get().delete(message.timMessage);
        } catch (IMServer.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(conversation(userID, null), count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(conversation(null, groupID), count, lastMsg, callback);
    }

    private static void history(TIMConversation conversation, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> messages = new ArrayList<>();
        try {
            for (TIMMessage msg : IMServer.get().history(conversation, count, lastMsg == null ? null : lastMsg.timMessage)) {
                messages.add(new V2TIMMessage(msg));
            }
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess(messages);
    }

    public void addAdvancedMsgListener(final V2TIMAdvancedMsgListener listener) {
        TIMMessageListener adapter = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    listener.onRecvNewMessage(new V2TIMMessage(msg));
                }
                return false;
            }
        };
        listeners.put(listener, adapter);
        IMServer.get().addMessageListener(adapter);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMServer.get().removeMessageListener(listeners.remove(listener));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(conversation(userID, null), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(conversation(null, groupID), callback);
    }

    private static void markRead(TIMConversation conversation, V2TIMCallback callback) {
        try {
            IMServer.get().markRead(conversation);
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess();
    }

    static TIMConversation conversation(String userID, String groupID) {
        return groupID != null
                ? TIMManager.getInstance().getConversation(TIMConversationType.Group, groupID)
                : TIMManager.getInstance().getConversation(TIMConversationType.C2C, userID);
    }
}
