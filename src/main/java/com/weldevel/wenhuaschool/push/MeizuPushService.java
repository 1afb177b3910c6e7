/*
 * Gives the Meizu push token to callers and decodes notification intents. getToken answers at once
 * if a token is stored. Otherwise it parks the callback until initToken supplies the token.
 * onNewIntent accepts ext as a String or a byte array of JSON.
 */
package com.weldevel.wenhuaschool.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.weldevel.wenhuaschool.AppApplication;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKOfflinePushExt;

public class MeizuPushService implements IZKPushService {
    private static final String TAG = "MeizuGetTokenService";

    private boolean isTokenWait = false;
    /**
     * Static, so a stored token is seen by every instance; the wait flag and parked callback
     * belong to each instance.
     */
    private static String token;
    private ITokenCallback _callback;

    @Override
    public void getToken(Context context, ITokenCallback callback) {
        if (callback == null)
            return;

        if (token == null) {
            // Only one waiter is kept: a second call before the token arrives replaces the first
            // callback.
            isTokenWait = true;
            _callback = callback;
            return;
        }

        callback.token(token);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        Object object = bundle.get("ext");
        if (object == null) {
            return false;
        }

        String extStr;
        // A String is used as is and a byte array is decoded with the default charset; both yield
        // JSON text for Gson.
        if (object instanceof String) {
            extStr = (String) object;
        } else {
            extStr = new String((byte[]) object);
        }

        Gson gson = new Gson();
        ZKOfflinePushExt ext = gson.fromJson(extStr, ZKOfflinePushExt.class);

        AppApplication.im.setNotification(ext);

        return true;
    }

    @Override
    public void initToken(String token) {
        this.token = token;
        if(!isTokenWait)
            return;
        // _callback is non-null here because getToken sets it together with isTokenWait.
        _callback.token(token);
        // Cleared so that later initToken calls only update the stored token.
        isTokenWait = false;
    }
}
