// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

/**
 * Holds only the type, the peer and the unread count, while the SDK's conversation also has a
 * conversation ID, a show name and the last message.
 */
public class V2TIMConversation {
    private final TIMConversation conversation;
    private final int unreadCount;

    V2TIMConversation(TIMConversation conversation, int unreadCount) {
        this.conversation = conversation;
        this.unreadCount = unreadCount;
    }

    /** TIMConversationType's value: 1 for C2C, 2 for Group. */
    public int getType() {
        return conversation.getType().value();
    }

    public String getUserID() {
        return conversation.getType() == TIMConversationType.C2C ? conversation.getPeer() : null;
    }

    public String getGroupID() {
        return conversation.getType() == TIMConversationType.Group ? conversation.getPeer() : null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
