package com.weldevel.wenhuaschool.plugins.zkimsdk;

import java.util.List;

/**
 * Receives incoming messages in batches, so a single call may carry several messages.
 */
public interface IZKMessageListener {
    /**
     * 接收到新消息
     *
     * @param msgs   消息列表
     */
    void onNewMessages(List<IZKMsg> msgs);
}
