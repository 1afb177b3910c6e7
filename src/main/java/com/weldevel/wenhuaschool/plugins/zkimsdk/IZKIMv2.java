package com.weldevel.wenhuaschool.plugins.zkimsdk;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * IM接口
 */
public interface IZKIMv2 {

    /**
     * 初始化IM系统
     *
     * @param context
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
     * @param account  账号
     * @param pwd      密码
     * @param ikResult 回调函数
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
    void sendMsg(ZKMsg msg, MethodChannel.Result ikResult);

    /**
     * 设置离线推送服务
     *
     * @param content 推送消息
     */
    void setNotification(ZKOfflinePushExt content);

    /**
     * 将指定会话设为已读
     *
     * @param convId  会话ID
     * @param type    会话类型
     * @param ikResult
     */
    void setRead(String convId, ZKConversationType type, MethodChannel.Result ikResult);

    /**
     * 获取conversion信息
     *
     * @param ikResult
     */
    void getConversionInfos(MethodChannel.Result ikResult);

    /**
     * 获取conversation历史消息记录
     *
     * @param conversationType 会话类型
     * @param convId           会话id
     * @param pageSize         分页大小
     * @param existMsgID
     * @param ikResult         回调函数
     */
    void getHistoryList(ZKConversationType conversationType, String convId, int pageSize, boolean existMsgID, MethodChannel.Result ikResult);

    /**
     * app切换到后台
     */
    void appToBackground();

    /**
     * app切换到前台
     */
    void appToForeground();

    /**
     * dispose
     */
    void dispose();
}
