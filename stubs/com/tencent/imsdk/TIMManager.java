// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import android.content.Context;

/** The older API's entry point. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMSdkConfig config;
    private TIMUserConfig userConfig;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        // The config is kept but never read, so any app id is accepted and the log and test flags
        // do nothing, unlike the SDK.
        this.config = config;
        IMServer.get().init(context);
        return true;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        try {
            IMServer.get().login(identifier, userSig);
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        if (userConfig != null && userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        IMServer.get().logout();
        callback.onSuccess();
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMServer.get().addMessageListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMServer.get().removeMessageListener(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }
}
