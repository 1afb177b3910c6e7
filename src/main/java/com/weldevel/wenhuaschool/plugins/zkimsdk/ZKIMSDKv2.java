/*
 * Bridges a Flutter app to the instant-messaging SDK: one method channel takes Dart calls, and
 * three event channels push connection events, incoming messages and notification payloads back to
 * Dart. Dart calls enter through onMethodCall, whose helpers turn the argument maps into ZKMsg
 * objects or paging parameters, and SDK messages flow back through _mapper into JSON Result
 * objects made with Gson. init must run before login, and registeChannel must run before any sink
 * can be set. The singleton shares the event sinks, the foreground flag, a pending notification
 * payload and a per-conversation history cache across all calls.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.weldevel.wenhuaschool.BuildConfig;
import com.weldevel.wenhuaschool.MainActivity;
import com.weldevel.wenhuaschool.R;
import com.weldevel.wenhuaschool.push.ITokenCallback;
import com.weldevel.wenhuaschool.push.IZKPermissionCallback;
import com.weldevel.wenhuaschool.push.ZKPushManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton that is both the IM facade behind IZKIMv2 and the handler for the
 * plugin's method channel. Every reply to Dart is a Gson-serialized Result string sent through
 * result.success, errors included, so Dart tells success from failure by the payload rather than
 * by a platform error.
 */
public class ZKIMSDKv2 implements IZKIMv2,MethodChannel.MethodCallHandler {

    public static final String tag = "ZKIMSDKv2";
    /**
     * The event, msg and notification channel names below all extend this base name, so the Dart
     * side must use the same strings.
     */
    public static final String PLUGIN_NAME = "com.zk.flutter/imsdk";
    public static final String PLUGIN_NAME_EVENT = PLUGIN_NAME + "/event";
    public static final String PLUGIN_NAME_MSG = PLUGIN_NAME + "/msg";
    public static final String PLUGIN_NAME_NOTIFICATION = PLUGIN_NAME + "/notification";

    /**
     * The new-message notification channel id is used for local notifications and also passed as
     * the push channel id for one phone brand in sendMsg. The name doubles as the title of local
     * notifications.
     */
    private static final String NEW_MSG_NOTIFICATION_CHANNEL_ID = "zk_new_msg";
    private static final String NEW_MSG_NOTIFICATION_CHANNEL_NAME = "聊天";

    /**
     * Method names that onMethodCall matches exactly against MethodCall.method; any other name is
     * answered with notImplemented.
     */
    private static final String METHOD_LOGIN = "login";
    private static final String METHOD_LOGOUT = "logout";
    private static final String METHOD_REGISTER_MSG_LISTENER = "register_message_listener";
    private static final String METHOD_UNREGISTER_MSG_LISTENER = "unregister_message_listener";
    private static final String METHOD_SEND_MSG = "send_msg";
    private static final String METHOD_GET_LOCAL_MSG_List = "get_local_msg_list";
    private static final String METHOD_SET_CONVERSATION_READED = "set_conversation_readed";
    private static final String METHOD_GET_CONVERSATION_List = "get_conversation_list";
    private static final String METHOD_REGISTER_IM_EVENT = "register_im_event";
    @Deprecated
    private static final int CODE_MSG_ELE_ADD_TO_MSG_ERROR = 101;
    /**
     * CODE_PARAMETER_ERROR marks argument validation failures made in this class, while SDK
     * failures reuse the SDK's own error code.
     */
    private static final int CODE_ERROR = 100;
    private static final int CODE_PARAMETER_ERROR = 999;
    /**
     * Codes sent on the event channel to tell Dart which connection event happened; all of them
     * travel inside Result.error, even the connected event.
     */
    private static final int CODE_EVENT_FORCE_OFFLINE = 1001;
    private static final int CODE_EVENT_FORCE_USERSIGEXPIRED = 1101;
    private static final int CODE_EVENT_FORCE_CONN_CONNTED = 1201;
    private static final int CODE_EVENT_FORCE_CONN_DISCONNTED = 1202;
    private static final int CODE_EVENT_FORCE_CONN_WIFINEEDAUTH = 1203;
    /**
     * Sinks are set by the matching onListen and are null while Dart is not listening, so every
     * send checks them first.
     */
    EventChannel.EventSink _eventSink;
    EventChannel.EventSink _msgSink;
    EventChannel.EventSink _notifySink;

    /**
     * The listener currently registered with the message manager. It is kept so that a second
     * registration can remove the old one first and no message is delivered twice.
     */
    private V2TIMAdvancedMsgListener _v2TIMAdvancedMsgListener = null;
    /**
     * Starts false, so incoming messages raise local notifications until appToForeground is
     * called.
     */
    private boolean _appForeground = false;

    /**
     * A notification payload waiting for Dart. It is set by setNotification and sent then cleared
     * by the notification channel's onListen, so a payload that arrives before Dart listens is
     * still delivered once.
     */
    private ZKOfflinePushExt offlinePushExt = null;
    /**
     * Paging cache for getHistoryList keyed by conversation id. The last message in each list is
     * the cursor for the next page.
     */
    private Map<String,List<V2TIMMessage>> _historyMsgMap = new HashMap<String,List<V2TIMMessage>>();

    private Context context;

    /**
     * Guarded by the lock object; created on first use and never replaced.
     */
    private static ZKIMSDKv2 _instance;
    private static Object object = new Object();

    /**
     * Synchronized both on the class and on the lock object, so concurrent first calls still
     * create just one instance.
     */
    public static synchronized ZKIMSDKv2 instance(){
        synchronized (object){
            if (_instance == null){
                _instance = new ZKIMSDKv2();
            }
        }
        return _instance;
    }

    /**
     * Wires the method channel to this object and gives each event channel a stream handler that
     * only stores or clears its sink. Call it once for each engine messenger before Dart starts
     * listening.
     */
    @Override
    public void registeChannel(BinaryMessenger messenger){
        MethodChannel channel = new MethodChannel(messenger, PLUGIN_NAME);
        channel.setMethodCallHandler(this);

        // Carries connection-state events emitted by the SDK listener set up in init.
        final EventChannel eventChannel = new EventChannel(messenger, PLUGIN_NAME_EVENT);
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object o, EventChannel.EventSink eventSink) {
                        _eventSink = eventSink;
                    }
                    @Override
                    public void onCancel(Object o) {
                        ZKIMSDKv2.this._eventSink.endOfStream();
                        _eventSink = null;
                    }
                }
        );
        // Carries received messages from the listener built in registerMSGListener.
        final EventChannel eventChannelMsg = new EventChannel(messenger, PLUGIN_NAME_MSG);
        eventChannelMsg.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object o, EventChannel.EventSink eventSink) {
                        _msgSink = eventSink;
                    }
                    @Override
                    public void onCancel(Object o) {
                        // registerMSGListener may have ended the stream already
                        if (_msgSink != null){
                            ZKIMSDKv2.this._msgSink.endOfStream();
                        }
                        _msgSink = null;
                    }
                }
        );
        // Carries offline-push payloads of the kind ZKOfflinePushExt describes, serialized as
        // JSON.
        final EventChannel eventChannelNotification = new EventChannel(messenger, PLUGIN_NAME_NOTIFICATION);
        eventChannelNotification.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object o, EventChannel.EventSink eventSink) {
                        // A new listener replaces any earlier one, and the old stream is ended
                        // first so that only one Dart subscriber is active.
                        if (_notifySink != null){
                            _notifySink.endOfStream();
                            _notifySink = null;
                        }
                        _notifySink = eventSink;
                        // Delivers a payload that setNotification stored before Dart listened,
                        // then drops it so that a later listen does not repeat it.
                        if (offlinePushExt != null){
                            _notifySink.success(new Gson().toJson(offlinePushExt));
                        }
                        offlinePushExt = null;
                    }
                    @Override
                    public void onCancel(Object o) {
                        ZKIMSDKv2.this._notifySink.endOfStream();
                        _notifySink = null;
                    }
                }
        );
    }

    /**
     * Keeps the context, which local notifications and toasts need later, and starts the SDK with
     * the app id from the build config. Call it before login.
     */
    @Override
    public void init(Context context){
        this.context = context;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // Debug logging is chosen only when the installed app is debuggable; see isApkInDebug.
        config.setLogLevel(isApkInDebug(context) ? V2TIMSDKConfig.V2TIM_LOG_DEBUG : V2TIMSDKConfig.V2TIM_LOG_INFO);

        // Each connection callback below is turned into a Result JSON on _eventSink with its event
        // code. The events are dropped when Dart is not listening.
        V2TIMManager.getInstance().initSDK(this.context, BuildConfig.ZKIM_APP_ID, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                Log.i(tag,"onConnected");
                if (_eventSink != null){
                    // The connected event uses Result.error as well; the event code, not the error
                    // shape, tells Dart what happened.
                    Result r = Result.error("connected",CODE_EVENT_FORCE_CONN_CONNTED);
                    _eventSink.success(new Gson().toJson(r));
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                Log.i(tag,"onDisconnected");
                if (_eventSink != null){
                    //event sink
                    Result r = Result.error("disconnected:("+ code + ")"+error,CODE_EVENT_FORCE_CONN_DISCONNTED);
                    _eventSink.success(new Gson().toJson(r));
                }
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                Log.i(tag,"onForceOffline");
                if (_eventSink != null){
                    //event sink
                    Result r = Result.error("force offline",CODE_EVENT_FORCE_OFFLINE);
                    _eventSink.success(new Gson().toJson(r));
                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                Log.i(tag,"onUserSigExpired");
                if (_eventSink != null){
                    //event sink
                    Result r = Result.error("userSig expired",CODE_EVENT_FORCE_USERSIGEXPIRED);
                    _eventSink.success(new Gson().toJson(r));
                }
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
            }
        });
    }

    //IM events
    @Override
    public void login(final String account, String token, final MethodChannel.Result result) {
        // Login success is answered right away, before any permission or push setup. That
        // follow-up runs afterwards and its outcome is never sent back to Dart.
        V2TIMManager.getInstance().login(account, token, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                result.success(new Gson().toJson(Result.success(null)));

                // Notification permission is requested but its outcome is not acted on here.
                ZKPushManager.getInstance().requestNotifyPermission(new IZKPermissionCallback() {
                    @Override
                    public void grant() {

                    }

                    @Override
                    public void deny() {
                    }
                });
                // Only once the required permissions are granted is the push token fetched and
                // registered with the SDK, so a denial means no offline pushes for this login.
                ZKPushManager.getInstance().requestReuiredPermission(new IZKPermissionCallback() {
                    @Override
                    public void grant() {
                        ZKPushManager.getInstance().getToken(new ITokenCallback() {
                            @Override
                            public void token(final String pushToken) {
                                // Pairs the push business id from ZKPushManager with the device
                                // token, so the SDK can route offline pushes to this device.
                                V2TIMOfflinePushConfig v2TIMOfflinePushConfig =
                                        new V2TIMOfflinePushConfig(ZKPushManager.getInstance().getBizID(), pushToken);
                                // Both callbacks are empty, so a failed push registration goes
                                // unnoticed by Dart.
                                V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void deny() {
                        // Shown with the context kept by init, so init must have run before login.
                        Toast.makeText(ZKIMSDKv2.this.context,"授权失败，将不能接收到推送的消息",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(int code, String msg) {
                // SDK login failures keep the SDK code and message in the Result.
                result.success(new Gson().toJson(Result.error(msg,code)));
            }

        });
    }
    /**
     * Installs a fresh message listener and answers success right away. Received messages flow to
     * _msgSink and, while the app is in the background, into a local notification.
     */
    @Override
    public void registerMSGListener(final MethodChannel.Result result){
        // Re-registration removes the old listener and ends the current msg stream, so Dart must
        // listen to the msg channel again to receive messages.
        if (_v2TIMAdvancedMsgListener != null){
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(_v2TIMAdvancedMsgListener);
            if (_msgSink != null){
                _msgSink.endOfStream();
                _msgSink = null;
            }
        }
        _v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                // Messages that arrive while no Dart listener is attached are dropped here and no
                // notification is shown for them either, because the foreground check comes later.
                if (_msgSink == null){
                    return;
                }
                // Each message is sent as a one-element list, matching the list shape that
                // getHistoryList returns.
                List<ZKMsg> list = new ArrayList<ZKMsg>();
                ZKMsg msg = _mapper(v2TIMMessage);
                list.add(msg);
                _msgSink.success(new Gson().toJson(Result.success(list)));

                // The notification is skipped only while appToForeground was the last lifecycle
                // call.
                if (_appForeground){
                    return;
                }
                // Only the sender and conversation type are known for an incoming message, so the
                // id, avatar, nickname and subtitle fields stay null.
                ZKOfflinePushExt pushExt = new ZKOfflinePushExt()
                        .setSecondId(null)
                        .setSenderAvatar(null)
                        .setSenderNickname(null)
                        .setSecond(msg.getFrom())
                        .setConType(msg.getConversation_type().toString())
                        .setSubTitle(null);
                String extString = new Gson().toJson(pushExt);


                Intent it = new Intent(context, MainActivity.class);

                Bundle bundle = new Bundle();
                // The payload travels as UTF-8 bytes of the JSON under the key "ext", in the same
                // form as the ext bytes sendMsg attaches to offline pushes.
                bundle.putByteArray("ext", extString.getBytes());
                it.putExtras(bundle);

                // The title is the channel name and the body is the text element's text, or the
                // generic placeholder for a message without one.
                showNewMsgNotification(NEW_MSG_NOTIFICATION_CHANNEL_NAME,v2TIMMessage.getTextElem() == null ? "消息" : v2TIMMessage.getTextElem().getText(),it);
            }
        };
        // Registration is answered at once; there is no SDK callback to wait for.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(_v2TIMAdvancedMsgListener);
        result.success(new Gson().toJson(Result.success(null)));

    }
    /**
     * Removes the listener but keeps the field, so a later registerMSGListener removes it again,
     * which is harmless, and _msgSink is left open.
     */
    @Override
    public void unregisterMSGListener(MethodChannel.Result result){
        if (_v2TIMAdvancedMsgListener != null){
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(_v2TIMAdvancedMsgListener);
        }
        result.success(new Gson().toJson(Result.success(null)));
    }
    /**
     * Builds an SDK message for text, sound or image, attaches offline-push info and sends it to
     * one user or one group. Every outcome is answered through result once: a parameter error, the
     * sent message's metadata, or an error, after which the failed local copy is deleted.
     */
    @Override
    public void sendMsg(final ZKMsg msg, final MethodChannel.Result result){
        // Any other message type, such as video, is answered with a parameter error before
        // anything is sent.
        V2TIMMessage message = null;
        if (msg.getMessage_type() == ZKMessageType.Text){
            ZKTextMsg txtmsg = (ZKTextMsg)msg;
            message = V2TIMManager.getMessageManager().createTextMessage(txtmsg.getText());
        }else if (msg.getMessage_type() == ZKMessageType.Sound){
            ZKVoiceMsg voiceMsg = (ZKVoiceMsg)msg;
            message = V2TIMManager.getMessageManager().createSoundMessage(voiceMsg.getFilepath(),voiceMsg.getDuration());
        }else if (msg.getMessage_type() == ZKMessageType.Image){
            ZKImageMsg imageMsg = (ZKImageMsg)msg;
            message = V2TIMManager.getMessageManager().createImageMessage(imageMsg.getOriginal_url());
        }else {
            result.success(new Gson().toJson(Result.error("参数错误：message_type:" + msg.getMessage_type(),CODE_PARAMETER_ERROR)));
            return;
        }
//离线推送
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        // The offline push always carries the same title; the body depends on the message type
        // below.
        offlinePushInfo.setTitle("聊天");

        // Short text is shown as it is and longer text is hidden behind the placeholder. For
        // example, "hello" has 5 characters and becomes the body, while an 11-character text gets
        // the placeholder. Non-text messages get a single ideographic space as the body.
        if (msg.getMessage_type() == ZKMessageType.Text) {
            if (message.getTextElem().getText().length() > 10) {
                offlinePushInfo.setDesc("消息");
            } else {
                offlinePushInfo.setDesc(message.getTextElem().getText());
            }
        }else {
            offlinePushInfo.setDesc("　");
        }

        // The same fields the sender supplied are echoed so that a tap on the push can rebuild the
        // conversation; the receiving side reads them through setNotification.
        ZKOfflinePushExt pushExt = new ZKOfflinePushExt()
                .setSecondId(msg.getSecondId())
                .setSenderAvatar(msg.getSenderAvatar())
                .setSenderNickname(msg.getSenderNickname())
                .setSecond(msg.getFrom())
                .setConType(msg.getConversation_type().toString())
                .setSubTitle(msg.getSubTitle());
        String extString = new Gson().toJson(pushExt);
        offlinePushInfo.setExt(extString.getBytes());
        // On the one brand ZKPushManager checks for, the push is routed to the app's new-message
        // channel id.
        if (ZKPushManager.getInstance().isBrandOPPO()){
            offlinePushInfo.setAndroidOPPOChannelID(NEW_MSG_NOTIFICATION_CHANNEL_ID);
        }

        // Exactly one of the receiver and the group id is non-null, chosen by conversation type.
        // The message has normal priority, and the false flag is the SDK's online-only option, so
        // the message is stored and pushed offline.
        V2TIMManager.getMessageManager().sendMessage(message, msg.getConversation_type() == ZKConversationType.C2C ? msg.getTo() :null, (msg.getConversation_type() == ZKConversationType.Group ? msg.getTo() : null),
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // The callback can report success with any final status, so only SEND_SUCC counts
                // as sent. Any other status deletes the local copy and returns the status itself
                // as the error code.
                if (v2TIMMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC){
                    ZKMsg msgSent = new ZKMsg();
                    msgSent.setMessage_type(ZKMessageType.parse(v2TIMMessage.getElemType()));
                    // The conversation type is rebuilt from the sent message, with a null group id
                    // meaning C2C. The content is not echoed back, only type, time, sender and
                    // receiver.
                    msgSent.setConversation_type(v2TIMMessage.getGroupID() == null ? ZKConversationType.C2C : ZKConversationType.Group);

                    msgSent.setDatetime(v2TIMMessage.getTimestamp() + "");
                    msgSent.setFrom(v2TIMMessage.getSender());
                    msgSent.setTo(v2TIMMessage.getUserID());

                    result.success(new Gson().toJson(Result.success(msgSent)));
                }else {
                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage,null);
                    result.success(new Gson().toJson(Result.error("消息发送失败",v2TIMMessage.getStatus())));
                }
            }

            @Override
            public void onError(int code, String s) {
                // Dart gets the SDK error first. Cleaning up the local history happens afterwards
                // and is only logged.
                result.success(new Gson().toJson(Result.error(s,code)));

//                查询最后一条消息
                V2TIMValueCallback<List<V2TIMMessage>> getMessageCallback = new V2TIMValueCallback<List<V2TIMMessage>>() {
                    // Deletes the newest stored message of the conversation, which this code
                    // treats as the failed one. Any result other than exactly one message only
                    // logs an error.
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (v2TIMMessages != null && v2TIMMessages.size() == 1) {
                            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessages.get(0), null);
                            Log.i(tag, "发送消息失败，删除最后一条消息成功");
                        } else {
                            Log.e(tag, "发送消息失败，查询会话下的最后一条消息失败，返回的message.size!=1");
                        }
                    }
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(tag, "发送消息失败，查询会话下的最后一条消息失败");
                    }
                };

                // Fetches one message with a null cursor, meaning the newest. Conversation types
                // other than C2C and group skip the cleanup.
                if (msg.getConversation_type() == ZKConversationType.C2C){
                    //拉取单聊消息
                    V2TIMManager.getMessageManager().getC2CHistoryMessageList(msg.getTo(), 1, null, getMessageCallback);
                }else if (msg.getConversation_type() == ZKConversationType.Group){
                    //拉取群聊消息
                    V2TIMManager.getMessageManager().getGroupHistoryMessageList(msg.getTo(), 1, null, getMessageCallback);
                }

            }

        });
    }

    //获得本应用APP调试模式状态
    public static boolean isApkInDebug(Context context) {
        // Reads the debuggable flag from the application info. Any exception, including a missing
        // info object, gives false, so release logging is the default.
        try {
            ApplicationInfo info = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
                info = context.getApplicationContext().getApplicationInfo();
            }
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Routes each Dart method name to its handler. Argument maps are cast unchecked, so Dart must
     * send maps for send_msg and get_local_msg_list.
     */
    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals(METHOD_LOGIN)) {
            // The Dart argument "pwd" is handed to the SDK as the login token.
            this.login(call.argument("account"),call.argument("pwd"),result);
        } else if (call.method.equals(METHOD_LOGOUT)){
            this.logout(result);
        } else if (call.method.equals(METHOD_REGISTER_MSG_LISTENER)){
            this.registerMSGListener(result);
        } else if (call.method.equals(METHOD_UNREGISTER_MSG_LISTENER)){
            this.unregisterMSGListener(result);
        } else if (call.method.equals(METHOD_SEND_MSG)){
            _sendMsg((Map<String, Object>)call.arguments,result);
        }
        else if (call.method.equals(METHOD_GET_LOCAL_MSG_List)){
            _getHistoryList((Map<String, Object>)call.arguments,result);
        }
        else if (call.method.equals(METHOD_GET_CONVERSATION_List)){
            this.getConversionInfos(result);
        }
        else if (call.method.equals(METHOD_SET_CONVERSATION_READED)){
            // conType arrives as a string and goes through ZKConversationType.parse. An unknown
            // type makes setRead call neither mark method.
            this.setRead(call.argument("conID"),ZKConversationType.parse(call.argument("conType").toString()),result);
        }
        else {
            result.notImplemented();
        }
    }

    /**
     * Validates the raw Dart map in a fixed order (conversation_type, to, message_type) and stops
     * at the first bad field with CODE_PARAMETER_ERROR before building the matching ZKMsg for
     * sendMsg.
     */
    private void _sendMsg(Map<String, Object> arguments,MethodChannel.Result result) {

        // Parsing an unknown value yields Invalid, which is rejected here, so only real
        // conversation types reach sendMsg.
        ZKConversationType ct = ZKConversationType.parse(arguments.get("conversation_type").toString());
        if (ct == ZKConversationType.Invalid){
            result.success(new Gson().toJson(Result.error("参数错误：conversation_type:" + arguments.get("conversation_type"),CODE_PARAMETER_ERROR)));
            return;
        }
        // An empty string fails isEmpty; a missing key would fail earlier at toString.
        String to = arguments.get("to").toString();
        if (TextUtils.isEmpty(to)){
            result.success(new Gson().toJson(Result.error("参数错误：to:" + arguments.get("to"),CODE_PARAMETER_ERROR)));
            return;
        }

        ZKMsg msg = null;
        // The Dart names are "Text", "Voice" and "Image". Voice builds a ZKVoiceMsg with the
        // duration parsed as an int, and Image puts the local file path into original_url for
        // upload.
        if (arguments.get("message_type").toString().equals("Text")){
            ZKTextMsg tmsg = new ZKTextMsg();
            tmsg.setText(arguments.get("text").toString());
            msg = tmsg;
        }else if (arguments.get("message_type").toString().equals("Voice")){
            ZKVoiceMsg vmsg = new ZKVoiceMsg();
            vmsg.setFilepath(arguments.get("filepath").toString());
            vmsg.setDuration(Integer.parseInt(arguments.get("duration").toString()));
            msg = vmsg;
        }else if (arguments.get("message_type").toString().equals("Image")){
            ZKImageMsg imsg = new ZKImageMsg();
            imsg.setOriginal_url(arguments.get("filepath").toString());
            msg = imsg;
        }else{
            result.success(new Gson().toJson(Result.error("参数错误：message_type:" + arguments.get("message_type"),CODE_PARAMETER_ERROR)));
            return;
        }
        msg.setConversation_type(ct);
        msg.setTo(to);

        // from, secondId, senderAvatar and senderNickname are required keys and are read with
        // toString, while subTitle and datetime are copied only when present.
        msg.setFrom(arguments.get("from").toString());
        if(arguments.containsKey("subTitle")){
            msg.setSubTitle(arguments.get("subTitle").toString());
        }
        msg.setSecondId(arguments.get("secondId").toString());
        msg.setSenderAvatar(arguments.get("senderAvatar").toString());
        msg.setSenderNickname(arguments.get("senderNickname").toString());
        if(arguments.containsKey("datetime")){
            msg.setDatetime(arguments.get("datetime").toString());
        }
        // Answering Dart is left to sendMsg, because every return path above has already answered
        // on its own.
        sendMsg(msg,result);
    }

    /**
     * Logs out of the SDK and forwards its success or error code and text. It does not touch the
     * listener, the sinks or the history cache.
     */
    @Override
    public void logout(final MethodChannel.Result result) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s,i)));
            }
            @Override
            public void onSuccess() {
                result.success(new Gson().toJson(Result.success(null)));
            }
        });
    }
    /**
     * The per-conversation cache holds every message fetched since the last start=true call, and
     * its last entry is the cursor for the next page. start=true clears it and requests with a
     * null cursor, as does start=false while no page has returned a message yet. The cache is
     * keyed by id alone, so a C2C and a group conversation with the same id share it.
     */
    @Override
    public void getHistoryList(ZKConversationType ct, final String consersationId, int count, final boolean start, final MethodChannel.Result result){
        // Creates the cache entry on first use, so the get calls below never see a null list.
        if (!_historyMsgMap.containsKey(consersationId)) {
            _historyMsgMap.put(consersationId,new ArrayList<>());
        }
        V2TIMMessage messageSeq = null;
        // With a cached page, the last cached message becomes the cursor. Take count 20: a
        // start=true call clears the cache, sends a null cursor and may cache 20 messages. The
        // next start=false call uses the 20th as the cursor and grows the cache to 40.
        if (!start && !_historyMsgMap.get(consersationId).isEmpty()){
            messageSeq = _historyMsgMap.get(consersationId).get(_historyMsgMap.get(consersationId).size()-1);
        }else {
            // Reached for start=true and also for start=false with an empty cache, so both restart
            // from the newest messages.
            _historyMsgMap.get(consersationId).clear();
        }

        V2TIMValueCallback<List<V2TIMMessage>> v2timMessageCallback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Empty pages leave the cache as it was, so the next call reuses the same cursor.
                if (v2TIMMessages.size() > 0) {
                    _historyMsgMap.get(consersationId).addAll(v2TIMMessages);
                }
                // Each message is converted with _mapper and the whole page goes to Dart in the
                // order the SDK returned it.
                List<ZKMsg> msgsMapped = new ArrayList<ZKMsg>();
                for (int i=0;i<v2TIMMessages.size();i++){
                    ZKMsg msgGet = _mapper(v2TIMMessages.get(i));
                    msgsMapped.add(msgGet);
                }
                result.success(new Gson().toJson(Result.success(msgsMapped)));
            }

            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s,i)));
            }
        };
        // Only C2C and group conversations issue a request; the caller has already rejected
        // Invalid.
        if (ct == ZKConversationType.C2C){
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(consersationId, count, messageSeq, v2timMessageCallback);
        }else if (ct == ZKConversationType.Group){
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(consersationId, count, messageSeq, v2timMessageCallback);
        }
    }

    /**
     * Gathers every conversation by paging 100 at a time and answers Dart once, with the full list
     * or with the first error.
     */
    @Override
    public void getConversionInfos(final MethodChannel.Result result) {
        // Shared by all pages, because the same callback instance handles each page.
        final List<ZKConversationInfo> _conversionList = new ArrayList<>();

        _getConversions(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // Each SDK conversation becomes id, type and unread count. Group conversations use
                // the group id and all others use the user id.
                final int size = v2TIMConversationResult.getConversationList().size();
                for (int i = 0 ;i < size ;i++){
                    // The raw type is compared with the Group value of the older
                    // TIMConversationType enum and also passed to ZKConversationType.parse.
                    int tp = v2TIMConversationResult.getConversationList().get(i).getType();
                    final ZKConversationInfo conv = new ZKConversationInfo()
                            .setConvId(tp == TIMConversationType.Group.value() ?
                                    v2TIMConversationResult.getConversationList().get(i).getGroupID() :
                                    v2TIMConversationResult.getConversationList().get(i).getUserID())
                            .setType(ZKConversationType.parse(tp))
                            .setUnreadCount(v2TIMConversationResult.getConversationList().get(i).getUnreadCount());

                    _conversionList.add(conv);
                }

                // Only the finished page answers Dart. For example, 230 conversations returned as
                // full pages arrive as 100, 100 and 30, and the reply then holds all 230.
                if (v2TIMConversationResult.isFinished()) {
                    result.success(new Gson().toJson(Result.success(_conversionList)));
                } else {
                    // keep paging with the same callback until the list is finished
                    _getConversions(v2TIMConversationResult.getNextSeq(),100, this);

                }
            }

            @Override
            public void onError(int i, String s) {
                result.success(new Gson().toJson(Result.error(s,i)));
            }
        });
    }
    /**
     * Marks all messages of one conversation as read and forwards the SDK result. A type other
     * than C2C or group makes no call.
     */
    @Override
    public void setRead(String conversationId, ZKConversationType conType, final MethodChannel.Result result) {
        V2TIMCallback callback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                result.success(new Gson().toJson(Result.success(null)));
            }

            @Override
            public void onError(int code, String desc) {
                result.success(new Gson().toJson(Result.error(desc,code)));
            }
        };
        if (conType == ZKConversationType.C2C){
            V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId, callback);
        }else if (conType == ZKConversationType.Group){
            V2TIMManager.getMessageManager().markGroupMessageAsRead(conversationId, callback);
        }

    }

    /**
     * Called by the host's lifecycle code; the flag only gates local notifications in the message
     * listener.
     */
    @Override
    public void appToForeground() {
        _appForeground = true;
    }
    @Override
    public void appToBackground() {
        _appForeground = false;
    }

    /**
     * Stores a tapped push payload and, if Dart is already listening, sends it at once on the UI
     * thread, because event sinks must be used on the main thread. The payload stays stored, so a
     * later onListen delivers it once more and then clears it.
     */
    @Override
    public void setNotification(ZKOfflinePushExt offlinePushExt){
        this.offlinePushExt = offlinePushExt;
        if (_notifySink != null){
            // Relies on MainActivity.instance being set whenever the notification sink is active.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    _notifySink.success(new Gson().toJson(ZKIMSDKv2.this.offlinePushExt));
                }
            });
        }
    }
    /**
     * Nothing is released: listeners, sinks and caches stay on the singleton.
     */
    @Override
    public void dispose(){}

    /**
     * One page request to the conversation manager, starting at nextSeq (0 for the first page).
     */
    private void _getConversions(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {

        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, callback);
    }

    /**
     * Rejects an unknown conversation type, then parses count as an int and start as a boolean.
     * Boolean.parseBoolean treats anything but "true" (any case) as false, which restarts paging
     * only when start is true.
     */
    private void _getHistoryList(Map<String, Object> arguments, MethodChannel.Result result) {
        ZKConversationType ct = ZKConversationType.parse(arguments.get("conversation_type").toString());
        if (ct == ZKConversationType.Invalid){
            result.success(new Gson().toJson(Result.error("参数错误：conversation_type:" + arguments.get("conversation_type"),CODE_PARAMETER_ERROR)));
            return;
        }
        getHistoryList(ct,arguments.get("conversation_id").toString(),Integer.parseInt(arguments.get("count").toString()),Boolean.parseBoolean(arguments.get("start").toString()),result);
    }
    /**
     * Converts an SDK message into the matching ZKMsg subclass and then fills in the shared
     * sender, type, time and receiver fields. Messages sent by this user keep local paths, while
     * received ones read server URLs by reflection from the wrapped older element and fall back to
     * the local path if that fails.
     */
    private ZKMsg _mapper(V2TIMMessage v2TIMMessage) {
        ZKMsg msg;
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            V2TIMTextElem elem = v2TIMMessage.getTextElem();
            ZKTextMsg tmsg = new ZKTextMsg();
            tmsg.setText(elem.getText());
            msg = tmsg;

        }else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND ){
            V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
            ZKVoiceMsg vmsg = new ZKVoiceMsg();
            vmsg.setDuration(elem.getDuration());



            // Sent sound messages keep their local recording path and received ones use the first
            // URL of the wrapped element.
            if (v2TIMMessage.isSelf()) {
                vmsg.setFilepath(elem.getPath());
            }else {
                // read the remote url from the wrapped TIMSoundElem
                Class clazz = elem.getClass().getSuperclass();
                try {
                    // getTIMElem is declared on the element's superclass, so it is looked up there
                    // and made accessible before it is invoked.
                    Method timElemMethod = clazz.getDeclaredMethod("getTIMElem");
                    timElemMethod.setAccessible(true);
                    TIMSoundElem timSoundElem = (TIMSoundElem) timElemMethod.invoke(elem);

                    Field urlsField = timSoundElem.getClass().getDeclaredField("urls");
                    urlsField.setAccessible(true);
                    List<String> urls = (List<String>) urlsField.get(timSoundElem);
                    // An empty url list throws here and lands in the catch, which then uses the
                    // local path.
                    vmsg.setFilepath(urls.get(0));
                } catch (Exception ex){
                    ex.printStackTrace();
                    vmsg.setFilepath(elem.getPath());
                }
            }
            msg = vmsg;
        }else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
            V2TIMImageElem elem = v2TIMMessage.getImageElem();
            ZKImageMsg imsg = new ZKImageMsg();
            // Sent images keep the local path as original_url and get no thumbnail or large
            // variants.
            if (v2TIMMessage.isSelf()) {
                imsg.setOriginal_url(elem.getPath());
            }else {
                Class clazz = elem.getClass().getSuperclass(); //得到父类
                try {
                    Method timElemMethod = clazz.getDeclaredMethod("getTIMElem");
                    timElemMethod.setAccessible(true);
                    TIMImageElem timImageElem = (TIMImageElem) timElemMethod.invoke(elem);
                    Field imageListField = timImageElem.getClass().getDeclaredField("imageList");
                    imageListField.setAccessible(true);
                    List<TIMImage> images = (List<TIMImage>) imageListField.get(timImageElem);

                    // Each of the thumb, large and original variants is copied into its own
                    // fields; a variant missing from the list leaves its fields unset.
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getType() == TIMImageType.Thumb) {
                            imsg.setThumb_url(images.get(i).getUrl());
                            imsg.setThumb_height(images.get(i).getHeight());
                            imsg.setThumb_width(images.get(i).getWidth());
                            imsg.setThumb_size(images.get(i).getSize());
                        } else if (images.get(i).getType() == TIMImageType.Large) {
                            imsg.setLarge_url(images.get(i).getUrl());
                            imsg.setLarge_height(images.get(i).getHeight());
                            imsg.setLarge_width(images.get(i).getWidth());
                            imsg.setLarge_size(images.get(i).getSize());
                        } else if (images.get(i).getType() == TIMImageType.Original) {
                            imsg.setOriginal_url(images.get(i).getUrl());
                            imsg.setOriginal_height(images.get(i).getHeight());
                            imsg.setOriginal_width(images.get(i).getWidth());
                            imsg.setOriginal_size(images.get(i).getSize());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any reflection failure only original_url is set, and any variant fields
                    // set before the failure stay set.
                    imsg.setOriginal_url(elem.getPath());
                }
            }
            msg = imsg;
        }
        else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO){
            V2TIMVideoElem elem = v2TIMMessage.getVideoElem();
            ZKVideoMsg vmsg = new ZKVideoMsg();
            // Sent videos use the SDK's local video and snapshot data directly.
            if (v2TIMMessage.isSelf()) {

                vmsg.setFilepath(elem.getVideoPath());
                vmsg.setDuration(elem.getDuration());
                vmsg.setSize(elem.getVideoSize());

                vmsg.setSnapshotpath(elem.getSnapshotPath());
                vmsg.setSnapshot_size(elem.getSnapshotSize());
                vmsg.setSnapshot_width(elem.getSnapshotWidth());
                vmsg.setSnapshot_height(elem.getSnapshotHeight());
            }else {
                Class clazz = elem.getClass().getSuperclass(); //得到父类
                try {
                    Method timElemMethod = clazz.getDeclaredMethod("getTIMElem");
                    timElemMethod.setAccessible(true);
                    TIMVideoElem timVideoElem = (TIMVideoElem) timElemMethod.invoke(elem);

                    Field snapshotfield = timVideoElem.getClass().getDeclaredField("snapshot");
                    snapshotfield.setAccessible(true);
                    TIMSnapshot timSnapshot = (TIMSnapshot) snapshotfield.get(timVideoElem);

                    Field urlsfield = timSnapshot.getClass().getDeclaredField("urls");
                    urlsfield.setAccessible(true);
                    List<String> urlsSnapshot = (List<String>) urlsfield.get(timSnapshot);
                    // The snapshot and video URLs are copied only when their lists are non-empty,
                    // so an empty list leaves the path unset instead of throwing.
                    if (urlsSnapshot.size()>0) {
                        vmsg.setSnapshotpath(urlsSnapshot.get(0));
                    }
                    vmsg.setSnapshot_size(timSnapshot.getSize());
                    vmsg.setSnapshot_width(timSnapshot.getWidth());
                    vmsg.setSnapshot_height(timSnapshot.getHeight());
                    vmsg.setSnapshot_type(timSnapshot.getType());

                    Field videofield = timVideoElem.getClass().getDeclaredField("video");
                    videofield.setAccessible(true);
                    TIMVideo timVideo = (TIMVideo) videofield.get(timVideoElem);

                    Field videourlsfield = timVideo.getClass().getDeclaredField("urls");
                    videourlsfield.setAccessible(true);
                    List<String> urlsVideo = (List<String>) videourlsfield.get(timVideo);
                    if (urlsVideo.size()>0) {
                        vmsg.setFilepath(urlsVideo.get(0));
                    }
                    vmsg.setDuration(timVideo.getDuaration());
                    vmsg.setSize(timVideo.getSize());
                    vmsg.setType(timVideo.getType());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Fallback sets only the video path; whatever snapshot fields were already
                    // copied are kept.
                    vmsg.setFilepath(elem.getVideoPath());
                }
            }
            msg = vmsg;
        }
        else{
            // Types other than text, sound, image and video still get the common fields below, so
            // Dart always receives a message object.
            msg = new ZKInvalidMsg();
        }
        // The conversation type is derived from the group id, with null meaning C2C. The receiver
        // is the message's user id.
        msg.setFrom(v2TIMMessage.getSender());
        msg.setConversation_type(v2TIMMessage.getGroupID() == null ? ZKConversationType.C2C : ZKConversationType.Group);

        msg.setDatetime(v2TIMMessage.getTimestamp() + "");
        msg.setTo(v2TIMMessage.getUserID());

        return msg;
    }

    /**
     * Posts one local notification for a received message. On Android O and later it first creates
     * the low-importance channel, which is a no-op if it already exists. Tapping the notification
     * opens the given intent. Each call uses a fresh PendingIntent request code and notification
     * id, so notifications stack instead of replacing each other, and each one keeps its own
     * extras.
     */
    void showNewMsgNotification(String title,String content,Intent it){
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            //PendingIntent 跳转动作
            PendingIntent pit = PendingIntent.getActivity(context, _new_msg_notification_id, it, 0);

            Notification notification = null;
            // Channels exist only from Android O onwards; older versions use NotificationCompat,
            // where the channel id is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                        new NotificationChannel(NEW_MSG_NOTIFICATION_CHANNEL_ID, NEW_MSG_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
                notification = new Notification.Builder(context,NEW_MSG_NOTIFICATION_CHANNEL_ID)

                        .setChannelId(NEW_MSG_NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setExtras(it.getExtras())
                        .setContentIntent(pit)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .build();
            } else {

                notification = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pit)
                        .setExtras(it.getExtras())
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setAutoCancel(true)
                        .setChannelId(NEW_MSG_NOTIFICATION_CHANNEL_ID)
                        .build();
            }
        // The request code is read before this increment and the id after it. On the first call
        // the PendingIntent uses 100 and the notification is posted as 101.
        _new_msg_notification_id+=1;
            manager.notify(_new_msg_notification_id, notification);

    }
    /**
     * Static, so ids keep increasing across all notifications for as long as the process lives.
     */
    private static int _new_msg_notification_id = 100;

}
