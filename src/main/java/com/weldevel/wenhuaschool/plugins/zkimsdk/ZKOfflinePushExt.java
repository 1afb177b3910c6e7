/*
 * Carries the extra payload of an offline push notification: peer id, sender avatar and nickname,
 * a summary, a conversation type string and a second field. The push services fill it in one of
 * two ways. They either parse the JSON under the ext key with Gson, where the JSON names must
 * match these field names, or set each field from its own intent extra. The result is passed to
 * the IM layer's setNotification.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

public class ZKOfflinePushExt {
    private String second;
    /**
     * A string; OPPOPushService stores the toString() of a parsed ZKConversationType here.
     */
    private String conType;
    private String secondId;
    private String senderAvatar;
    private String senderNickname;
    private String subTitle;

    public String getSecond() {
        return second;
    }

    public ZKOfflinePushExt setSecond(String second) {
        this.second = second;
        return this;
    }

    public String getConType() {
        return conType;
    }

    public ZKOfflinePushExt setConType(String conType) {
        this.conType = conType;
        return this;
    }

    public String getSecondId() {
        return secondId;
    }

    public ZKOfflinePushExt setSecondId(String secondId) {
        this.secondId = secondId;
        return this;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public ZKOfflinePushExt setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public ZKOfflinePushExt setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ZKOfflinePushExt setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }
}
