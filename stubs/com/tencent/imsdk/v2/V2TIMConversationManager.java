// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversation;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    /** The current user's conversations, newest first, count of them from nextSeq on. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        int end;
        boolean finished;
        try {
            List<TIMConversation> all = IMServer.get().conversations();
            int start = (int) Math.min(nextSeq, all.size());
            end = Math.min(all.size(), start + count);
            finished = end == all.size();
            for (TIMConversation conversation : all.subList(start, end)) {
                page.add(new V2TIMConversation(conversation, IMServer.get().unread(conversation)));
            }
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess(new V2TIMConversationResult(page, end, finished));
    }
}
