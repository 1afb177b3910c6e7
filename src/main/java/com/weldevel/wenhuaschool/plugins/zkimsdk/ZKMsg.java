/*
 * Holds one chat message's metadata: conversation and message types, sender and receiver ids, a
 * datetime string, and display details of the peer and sender used in notifications. Both type
 * fields start at Invalid, so a message whose types were never set reports Invalid rather than
 * null. The setters for the four display fields return this so they can be chained, while the
 * older setters return void.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

public class ZKMsg implements IZKMsg {
    /**
     * Starts as Invalid, so an unset conversation type reads as Invalid and not null.
     */
    private ZKConversationType conversation_type = ZKConversationType.Invalid;
    private ZKMessageType message_type = ZKMessageType.Invalid;
    private String from;
    private String to;
    private String datetime;
    private String secondId;     //对方id
    private String senderAvatar;     //发送方头像
    private String senderNickname;   //发送方昵称
    private String subTitle;        //消息摘要

    public ZKConversationType getConversation_type() {
        return conversation_type;
    }

    public void setConversation_type(ZKConversationType conversation_type) {
        this.conversation_type = conversation_type;
    }

    public ZKMessageType getMessage_type() {
        return message_type;
    }

    public void setMessage_type(ZKMessageType message_type) {
        this.message_type = message_type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getSecondId() {
        return secondId;
    }

    /**
     * Returning this allows chains such as new ZKMsg().setSecondId(id).setSubTitle(text); the void
     * setters above cannot take part in such a chain.
     */
    public ZKMsg setSecondId(String secondId) {
        this.secondId = secondId;
        return this;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public ZKMsg setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public ZKMsg setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ZKMsg setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }
}
