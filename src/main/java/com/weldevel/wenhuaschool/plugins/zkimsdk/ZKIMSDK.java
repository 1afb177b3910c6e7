/*
 * Bridges a Flutter app to the Tencent IM SDK over one method channel and two event channels,
 * through one shared instance. Calls on the method channel are routed by name to login, logout,
 * listener registration or sending, and every outcome, failure included, is answered with
 * result.success carrying a Gson JSON string of a Result. After a successful login, user-status
 * and connection callbacks are pushed as JSON on the event sink, and incoming IM messages are
 * turned into text messages and pushed on the message sink. init has to run before login, and each
 * sink exists only while the Dart side listens on its event channel.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.weldevel.wenhuaschool.BuildConfig;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IM工具类，此类底层是腾讯IM实现
 */
@Deprecated
public class ZKIMSDK implements IZKIM, MethodChannel.MethodCallHandler, TIMMessageListener {
    /**
     * Method channel name; the next two are the event channels for status events and for incoming
     * messages, and the Dart side must use the same strings.
     */
    public static final String PLUGIN_NAME = "com.zk.flutter/imsdk";
    public static final String PLUGIN_NAME_EVENT = "com.zk.flutter/imsdk/event";
    public static final String PLUGIN_NAME_MSG = "com.zk.flutter/imsdk/msg";
    public static final String tag = "ZKIMSDK";

    /**
     * Compared with equals in onMethodCall, so names are case-sensitive; any name not dispatched
     * there is answered with notImplemented.
     */
    private static final String METHOD_LOGIN = "login";
    private static final String METHOD_LOGOUT = "logout";
    private static final String METHOD_REGISTER_MSG_LISTENER = "register_message_listener";
    private static final String METHOD_UNREGISTER_MSG_LISTENER = "unregister_message_listener";
    private static final String METHOD_REGISTER_IM_EVENT = "register_im_event";
    private static final String METHOD_SEND_MSG = "send_msg";

    //强制下线
    private static final int CODE_EVENT_FORCE_OFFLINE = 1001;
    //用户签名过期
    private static final int CODE_EVENT_FORCE_USERSIGEXPIRED = 1101;
    //连接建立
    private static final int CODE_EVENT_FORCE_CONN_CONNTED = 1201;
    //连接断开
    private static final int CODE_EVENT_FORCE_CONN_DISCONNTED = 1202;
    //wifi需要验证
    private static final int CODE_EVENT_FORCE_CONN_WIFINEEDAUTH = 1203;

    //结果错误
    private static final int CODE_ERROR = 100;
    /**
     * Returned when TIMMessage.addElement gives a nonzero result.
     */
    private static final int CODE_MSG_ELE_ADD_TO_MSG_ERROR = 101;
    //参数错误
    private static final int CODE_PARAMETER_ERROR = 999;

    //腾讯IM SDKAppID，与ZKIMSDKv2共用BuildConfig中的值
    private static final int SDK_APP_ID = BuildConfig.ZKIM_APP_ID;

    /**
     * Stored by init and used for the debuggable check that picks the test environment.
     */
    private Context context;

    private static ZKIMSDK _instance;

    private static Object object = new Object();

    /**
     * Creates the instance on the first call and returns that same object afterwards; the sinks
     * set in registeChannel and the TIM listener registered as this belong to it, so the channels
     * and sendMsg should share it.
     */
    public static synchronized ZKIMSDK instance() {
        synchronized (object) {
            if (_instance == null) {
                _instance = new ZKIMSDK();
            }
        }
        return _instance;
    }

    @Override
    public void registeChannel(BinaryMessenger messenger) {
        // Every call on this channel goes to onMethodCall below.
        MethodChannel channel = new MethodChannel(messenger, PLUGIN_NAME);
        channel.setMethodCallHandler(this);

        EventChannel eventChannel = new EventChannel(messenger, PLUGIN_NAME_EVENT);
        // The sink is stored on onListen and cleared on onCancel; the status callbacks check it
        // for null, so events raised while nobody listens are dropped.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                _eventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                // Ends the stream before the reference is dropped.
                _eventSink.endOfStream();
                _eventSink = null;
            }
        });
        // Second event channel, for incoming messages; its sink is the one onNewMessages reads.
        eventChannel = new EventChannel(messenger, PLUGIN_NAME_MSG);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                _msgSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                _msgSink.endOfStream();
                _msgSink = null;
            }
        });
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // The test environment is enabled only when the app is debuggable, so a release build does
        // not use it.
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID);
        config
                .enableLogPrint(true)
                .setTestEnv(isApkInDebug(this.context));

        // The same TIMManager singleton is used by login, sendMsg and logout, so this must run
        // before them.
        TIMManager.getInstance().init(this.context, config);
    }

    @Override
    public void login(String account, String pwd, final MethodChannel.Result result) {
        // Both outcomes reply through result.success; a failure wraps the SDK's message and code
        // in Result.error, so the Dart side has to inspect the JSON rather than wait for a
        // platform error.
        TIMManager.getInstance().login(account, pwd, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s, i)));
            }

            @Override
            public void onSuccess() {
                // The status and connection listeners are installed only after a successful login;
                // before that, no event reaches _eventSink.
                _initUserConfig();
                result.success(new Gson().toJson(Result.success(null)));
            }
        });
    }

    /**
     * Non-null only while the Dart side listens on PLUGIN_NAME_EVENT.
     */
    EventChannel.EventSink _eventSink;

    /**
     * Every event, a successful connection included, is sent as Result.error with its own code
     * (1001, 1101, 1201, 1202 or 1203), so listeners tell events apart by code, not by success or
     * error.
     */
    private void _initUserConfig() {
        TIMUserConfig config = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.i(tag, "onForceOffline");
                        if (_eventSink != null) {
                            _eventSink.success(new Gson().toJson(Result.error("force offline", CODE_EVENT_FORCE_OFFLINE)));
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        //需要重新登录
                        Log.i(tag, "onUserSigExpired");
                        if (_eventSink != null) {
                            _eventSink.success(new Gson().toJson(Result.error("userSig expired", CODE_EVENT_FORCE_USERSIGEXPIRED)));
                        }
                    }
                }).setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(tag, "onConnected");
                        if (_eventSink != null) {
                            _eventSink.success(new Gson().toJson(Result.error("connected", CODE_EVENT_FORCE_CONN_CONNTED)));
                        }
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        Log.i(tag, "onDisconnected");
                        if (_eventSink != null) {
                            _eventSink.success(new Gson().toJson(Result.error("disconnected", CODE_EVENT_FORCE_CONN_DISCONNTED)));
                        }
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        Log.i(tag, "onWifiNeedAuth");
                        if (_eventSink != null) {
                            // The SDK's string is appended after the colon in the message text.
                            _eventSink.success(new Gson().toJson(Result.error("wifi need auth:" + s, CODE_EVENT_FORCE_CONN_WIFINEEDAUTH)));
                        }
                    }
                });

        TIMManager.getInstance().setUserConfig(config);
    }

    /**
     * Non-null only while the Dart side listens on PLUGIN_NAME_MSG; onNewMessages forwards only
     * then.
     */
    EventChannel.EventSink _msgSink;

    @Override
    public void registerMSGListener(MethodChannel.Result result) {

        // Registers this object with TIM, so its onNewMessages receives incoming messages;
        // unregisterMSGListener removes the same object.
        TIMManager.getInstance().addMessageListener(this);
        result.success(new Gson().toJson(Result.success(null)));
    }

    @Override
    public void unregisterMSGListener(MethodChannel.Result result) {
        TIMManager.getInstance().removeMessageListener(this);
        result.success(new Gson().toJson(Result.success(null)));
    }

    @Override
    public void sendMsg(ZKMsg msg, final MethodChannel.Result result) {
        // Any message type other than Text or Image is answered with 999 before a TIMMessage is
        // built.
        TIMElem elem = null;

        if (msg.getMessage_type() == ZKMessageType.Text) {
            ZKTextMsg zkTextMsg = (ZKTextMsg) msg;
            elem = new TIMTextElem();
            ((TIMTextElem) elem).setText(zkTextMsg.getText());
        } else if (msg.getMessage_type() == ZKMessageType.Image) {
            //图片消息不构建元素，elem 保持为空
        } else {
            result.success(new Gson().toJson(Result.error("参数错误：message_type:" + msg.getMessage_type(), CODE_PARAMETER_ERROR)));
            return;
        }

        TIMMessage timMessage = new TIMMessage();
        // datetime is read as a long, so "12345" sets timestamp 12345, while "abc", null or an
        // empty string fall back to the current time in milliseconds.
        if (!TextUtils.isEmpty(msg.getDatetime())) {
            try {
                timMessage.setTimestamp(Long.parseLong(msg.getDatetime()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                timMessage.setTimestamp(System.currentTimeMillis());
            }
        } else {
            timMessage.setTimestamp(System.currentTimeMillis());
        }

        // A nonzero return stops here with 101, before any conversation is looked up.
        int r = timMessage.addElement(elem);
        if (r != 0) {
            result.success(new Gson().toJson(Result.error("Elem 添加到message失败", CODE_MSG_ELE_ADD_TO_MSG_ERROR)));
            return;
        }
        //会话
        TIMConversation conv = TIMManager.getInstance().getConversation(ZKConversationType.conversationType(msg.getConversation_type()), msg.getTo());

        // The conversation is found from the mapped conversation type (null gives TIM Invalid) and
        // the id in getTo.
        conv.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s, i)));
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The reply is rebuilt from the sent TIMMessage: type from its first element only,
                // timestamp as a string, sender and peer; a plain ZKMsg is used, so text content
                // is not echoed back.
                ZKMsg msg = new ZKMsg();
                msg.setMessage_type(ZKMessageType.parse(timMessage.getElement(0).getType()));
                msg.setConversation_type(ZKConversationType.parse(timMessage.getConversation().getType()));
                msg.setDatetime(timMessage.timestamp() + "");
                msg.setFrom(timMessage.getSender());
                msg.setTo(timMessage.getConversation().getPeer());

                result.success(new Gson().toJson(Result.success(msg)));
            }
        });
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception during the lookup makes the
     * result false.
     */
    public static boolean isApkInDebug(Context context) {
        boolean debug = false;
        try {
            ApplicationInfo info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT ?
                    context.getApplicationContext().getApplicationInfo() : null;
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            debug = false;
        }
        return debug;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // login reads the "account" and "pwd" arguments of the call.
        if (methodCall.method.equals(METHOD_LOGIN)) {
            login(methodCall.<String>argument("account"), methodCall.<String>argument("pwd"), result);
        } else if (methodCall.method.equals(METHOD_LOGOUT)) {
            logout(result);
        } else if (methodCall.method.equals(METHOD_REGISTER_MSG_LISTENER)) {
            registerMSGListener(result);
        } else if (methodCall.method.equals(METHOD_UNREGISTER_MSG_LISTENER)) {
            unregisterMSGListener(result);
        } else if (methodCall.method.equals(METHOD_SEND_MSG)) {
            // The arguments are passed on as a map.
            _sendMsg(methodCall.arguments(), result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Turns the Dart map into a ZKTextMsg or ZKImageMsg: conversation_type must parse to C2C,
     * Group or System, to must be non-empty and message_type must be "Text" or "Image"; each
     * failed check answers 999 with the offending value.
     */
    private void _sendMsg(Map<String, Object> map, MethodChannel.Result result) {
        ZKConversationType conversationType = ZKConversationType.parse(map.get("conversation_type").toString());
        if (conversationType == ZKConversationType.Invalid) {
            result.success(new Gson().toJson(Result.error("参数错误：conversation_type:" + map.get("conversation_type"), CODE_PARAMETER_ERROR)));
            return;
        }
        String to = map.get("to").toString();
        if (TextUtils.isEmpty(to)) {
            result.success(new Gson().toJson(Result.error("参数错误：to:" + map.get("to"), CODE_PARAMETER_ERROR)));
            return;
        }
        ZKMsg msg = null;
        // Text messages also take their content from "text".
        if (map.get("message_type").toString().equals("Text")) {
            msg = new ZKTextMsg();
            ((ZKTextMsg) msg).setText(map.get("text").toString());
        } else if (map.get("message_type").toString().equals("Image")) {
            msg = new ZKImageMsg();
        } else {
            result.success(new Gson().toJson(Result.error("参数错误：message_type:" + map.get("message_type"), CODE_PARAMETER_ERROR)));
            return;
        }
        msg.setConversation_type(conversationType);
        msg.setTo(to);
        msg.setFrom(map.get("from").toString());
        // datetime is optional; when absent, sendMsg stamps the current time.
        if (map.containsKey("datetime")) {
            msg.setDatetime(map.get("datetime").toString());
        }

        sendMsg(msg, result);
    }

    /**
     * Only Text elements are converted, each into its own ZKTextMsg: a message with two text
     * elements gives two entries, one holding only an image gives none. The whole batch goes out
     * as one Result.success list, even when empty, and true is returned; with no listener nothing
     * is sent and false is returned.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        //如果有事件处理者，则派发
        if (_msgSink != null) {
            List<ZKMsg> msgs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                int cnt = list.get(i).getElementCount();
                for (int j = 0; j < cnt; ++j) {
                    if (list.get(i).getElement(j).getType() == TIMElemType.Text) {
                        TIMTextElem elem = (TIMTextElem) list.get(i).getElement(j);
                        ZKTextMsg msg = new ZKTextMsg();
                        msg.setMessage_type(ZKMessageType.Text);
                        msg.setFrom(list.get(i).getSender());
                        msg.setConversation_type(ZKConversationType.parse(list.get(i).getConversation().getType()));
                        // Timestamp is stored as a decimal string; the recipient is not set on
                        // incoming messages.
                        msg.setDatetime(list.get(i).timestamp() + "");
                        msg.setText(elem.getText());
                        msgs.add(msg);
                    }
                }
            }
            _msgSink.success(new Gson().toJson(Result.success(msgs)));
            return true;
        }
        return false;
    }

    @Override
    public void logout(final MethodChannel.Result result) {
        // Same reply pattern as login: success or Result.error, both through result.success.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s, i)));
            }

            @Override
            public void onSuccess() {
                result.success(new Gson().toJson(Result.success(null)));
            }
        });
    }
}
