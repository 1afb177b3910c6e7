// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import android.content.Context;

import com.tencent.imsdk.IMServer;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    private int sdkAppID;
    private V2TIMSDKConfig config;
    private V2TIMSDKListener listener;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkAppID = sdkAppID;
        this.config = config;
        this.listener = listener;
        IMServer.get().init(context);
        return true;
    }

    /**
     * The callback runs before login returns, and the SDK listener hears onConnectSuccess after
     * each login that succeeds, whereas the SDK answers login asynchronously and reports
     * onConnectSuccess for its network link after initSDK.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        try {
            IMServer.get().login(userID, userSig);
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        if (listener != null) {
            listener.onConnectSuccess();
        }
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        IMServer.get().logout();
        callback.onSuccess();
    }
}
