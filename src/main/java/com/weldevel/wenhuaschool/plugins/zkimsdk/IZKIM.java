package com.weldevel.wenhuaschool.plugins.zkimsdk;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * IM接口
 */
@Deprecated
public interface IZKIM {

    /**
     * Older contract implemented by ZKIMSDK. IZKIMv2 adds offline push, read state, conversation,
     * history and app lifecycle calls. init receives the context used to start the IM manager.
     */
    void init(Context context);

    /**
     * 注册渠道
     *
     * @param messenger
     */
    void registeChannel(BinaryMessenger messenger);

    /**
     * 登录IM系统
     *
     * @param account    账号
     * @param pwd        密码
     * @param ikResult   回调函数
     */
    void login(String account, String pwd, MethodChannel.Result ikResult);

    /**
     * 退出IM系统
     *
     * @param ikResult
     */
    void logout(MethodChannel.Result ikResult);

    /**
     * 注册消息监听
     *
     * @param ikResult
     */
    void registerMSGListener(MethodChannel.Result ikResult);

    /**
     * 注销消息监听
     *
     * @param ikResult
     */
    void unregisterMSGListener(MethodChannel.Result ikResult);

    /**
     * 发送消息
     *
     * @param msg
     * @param ikResult
     */
    void sendMsg(ZKMsg msg,MethodChannel.Result ikResult);
}
