// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

/** A v2 view of the older API's message, which the server stores. */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;

    public static final int V2TIM_MSG_STATUS_SEND_SUCC = IMServer.STATUS_SEND_SUCC;

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    /**
     * No getMsgID is offered here, unlike the SDK's V2TIMMessage, which gives each message an ID.
     */
    final TIMMessage timMessage;

    V2TIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    private TIMElem elem() {
        return timMessage.getElementCount() == 0 ? null : timMessage.getElement(0);
    }

    public int getElemType() {
        return elem() == null ? 0 : elem().getType().value();
    }

    public V2TIMTextElem getTextElem() {
        return elem() instanceof TIMTextElem ? new V2TIMTextElem(elem()) : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elem() instanceof TIMSoundElem ? new V2TIMSoundElem(elem()) : null;
    }

    public V2TIMImageElem getImageElem() {
        return elem() instanceof TIMImageElem ? new V2TIMImageElem(elem()) : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return elem() instanceof TIMVideoElem ? new V2TIMVideoElem(elem()) : null;
    }

    public String getSender() {
        return timMessage.getSender();
    }

    /** Sent by the user who is logged in. */
    public boolean isSelf() {
        try {
            return IMServer.get().requireUser().equals(getSender());
        } catch (IMServer.Failure f) {
            return false;
        }
    }

    /** The receiver of a C2C message; null for a group's. */
    public String getUserID() {
        return isGroup() ? null : timMessage.getConversation().getPeer();
    }

    public String getGroupID() {
        return isGroup() ? timMessage.getConversation().getPeer() : null;
    }

    private boolean isGroup() {
        return timMessage.getConversation() != null && timMessage.getConversation().getType() == TIMConversationType.Group;
    }

    /** In seconds. */
    public long getTimestamp() {
        return timMessage.timestamp();
    }

    public int getStatus() {
        return timMessage.status();
    }
}
