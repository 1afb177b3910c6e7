/*
 * Gives the OPPO token to callers with the same wait-or-answer scheme as the Mi and Meizu
 * services, and decodes notification intents. onNewIntent parses a JSON ext byte array when one is
 * present. Otherwise it builds the payload from separate extras named after the payload fields,
 * passing conType through ZKConversationType.parse. Either way the result goes to the IM layer's
 * setNotification.
 */
package com.weldevel.wenhuaschool.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.wenhuaschool.AppApplication;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKConversationType;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKOfflinePushExt;

import java.util.Set;

public class OPPOPushService implements IZKPushService {

    private static final String TAG = "OPPOPushService";

    private boolean isTokenWait = false;
    /**
     * Static, shared across instances; the wait flag and callback are per instance.
     */
    private static String token;
    private ITokenCallback _callback;

    @Override
    public void getToken(Context context, ITokenCallback callback) {
        if (callback == null)
            return;

        if (token == null) {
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
        ZKOfflinePushExt ext;
        if (object != null) {
            // When ext is present it is read as a byte array and decoded with the default charset.
            String extStr = new String((byte[]) object);
            Gson gson = new Gson();
            ext = gson.fromJson(extStr, ZKOfflinePushExt.class);
        } else {
            // 没有ext时从单独的extras键中组装
            Set<String> keys = bundle.keySet();
            // A null key set returns false; the later null check at the loop never sees null after
            // this.
            if (keys == null) {
                return false;
            }

            // Each absent key leaves its field null. With no matching keys, an all-null payload is
            // still delivered and true is returned.
            ext = new ZKOfflinePushExt();
            if (bundle.containsKey("secondId")) {
                ext.setSecondId(bundle.getString("secondId"));
            }

            if (bundle.containsKey("senderAvatar")) {
                ext.setSenderAvatar(bundle.getString("senderAvatar"));
            }

            if (bundle.containsKey("senderNickname")) {
                ext.setSenderNickname(bundle.getString("senderNickname"));
            }

            if (bundle.containsKey("second")) {
                ext.setSecond(bundle.getString("second"));
            }

            if (bundle.containsKey("conType")) {
                // Stores the parsed enum's toString() instead of the raw extra, so this field
                // follows ZKConversationType's own text form.
                ext.setConType(ZKConversationType.parse(bundle.getString("conType")).toString());
            }

            if (bundle.containsKey("subTitle")) {
                ext.setSubTitle(bundle.getString("subTitle"));
            }

            if (keys != null) {
                for (String s : keys) {
                    // Logs each extra; Bundle.getString gives null for values that are not
                    // Strings.
                    Log.i("oppo push custom data", "key = " + s + ":value = " + bundle.getString(s));
                }
            }
        }

        AppApplication.im.setNotification(ext);

        return true;
    }

    @Override
    public void initToken(String token) {
        this.token = token;
        if(!isTokenWait)
            return;
        // Non-null here because getToken sets _callback together with isTokenWait.
        _callback.token(token);
        isTokenWait = false;
    }
}
