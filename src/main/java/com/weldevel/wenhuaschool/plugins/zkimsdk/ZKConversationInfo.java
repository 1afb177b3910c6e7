/*
 * Carries one conversation's id, type and unread count, and can travel wherever an IZKMsg is
 * expected; each setter returns this, so all three fields can be set in one chained expression.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * 会话消息
 */
public class ZKConversationInfo implements IZKMsg {
    String convId;
    ZKConversationType type;
    int unreadCount;

    public String getConvId() {
        return convId;
    }

    public ZKConversationInfo setConvId(String convId) {
        this.convId = convId;

        return this;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public ZKConversationInfo setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;

        return this;
    }

    public ZKConversationType getType() {
        return type;
    }

    public ZKConversationInfo setType(ZKConversationType type) {
        this.type = type;

        return this;
    }
}
