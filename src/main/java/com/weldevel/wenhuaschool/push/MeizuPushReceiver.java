package com.weldevel.wenhuaschool.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.weldevel.wenhuaschool.R;

/**
 * Meizu SDK receiver. Only registration and the status bar icon are handled; the other callbacks
 * are left empty on purpose.
 */
public class MeizuPushReceiver extends MzPushMessageReceiver {
    /**
     * 推送开关状态回调
     *
     * @param context       应用的上下文
     * @param pushSwitchStatus 通知栏和穿透消息的开关状态
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    /**
     * 注册状态回调，将pushId作为token交给ZKPushManager
     * @param context 应用的上下文
     * @param registerStatus 注册状态
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

        // The Meizu pushId is used as the token. Any exception, including a null registerStatus,
        // is printed and swallowed so the receiver keeps running.
        try {
            System.out.println("zk  meizu token:" + registerStatus.getPushId());
            ZKPushManager.getInstance().setToken(registerStatus.getPushId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册状态回调
     *
     * @param context            应用的上下文
     * @param unRegisterStatus 取消注册状态
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }


    /**
     * 通知栏消息到达之后的回调方法<br/>
     *
     * @param context       应用的上下文
     * @param mzPushMessage 具体的推送信息
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    /**
     * 通知栏消息点击之后的回调方法<br/>
     *
     * @param context       应用的上下文
     * @param mzPushMessage 具体的推送信息
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }

    /**
     * 某个通知删除时回调的方法<br/>
     *
     * @param context       应用的上下文
     * @param mzPushMessage 具体的推送信息
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }

    /**
     * Pass-through messages are ignored. Only clicked notifications reach the app, through the
     * intent path.
     */
    @Override
    public void onMessage(Context context, String s) {

    }

    /**
     * 订阅子标签状态
     *
     * @param context 应用的上下文
     * @param subTagsStatus 订阅子标签状态
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    /**
     * 订阅别名状态
     *
     * @param context       应用的上下文
     * @param subAliasStatus 订阅子别名状态
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    /**
     * 获取注册信息<br/>
     *
     * @param context 应用的上下文
     * @param s       注册信息
     * @deprecated
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String s) {

    }

    /**
     * 取消注册的信息<br/>
     *
     * @param context 应用的上下文
     * @param b       是否成功
     * @deprecated
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    /**
     * Every Meizu notification shows the round launcher icon in the status bar.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        pushNotificationBuilder.setmStatusbarIcon(R.mipmap.ic_launcher_round);
    }

}
