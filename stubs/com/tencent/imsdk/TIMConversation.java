// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's id, or the group's. */
    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        try {
            // The callback runs before sendMessage returns, on the caller's thread; the SDK
            // completes asynchronously.
            IMServer.get().send(msg, this);
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess(msg);
    }
}
