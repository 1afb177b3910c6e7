// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private long timestamp;
    private String sender;
    private TIMConversation conversation;
    private long seq;
    private int status = IMServer.STATUS_SENDING;

    /** 0 when the element was added, 1 when there was none. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** In seconds; the server sets it when the message is sent. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's conversation: the receiver or the group. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public long seq() {
        return seq;
    }

    /**
     * An IMServer STATUS_ int here, unlike the SDK, whose status() gives a TIMMessageStatus value.
     */
    public int status() {
        return status;
    }

    void sent(String sender, TIMConversation conversation, long seq, long timestamp) {
        this.sender = sender;
        this.conversation = conversation;
        this.seq = seq;
        this.timestamp = timestamp;
    }

    void setStatus(int status) {
        this.status = status;
    }
}
