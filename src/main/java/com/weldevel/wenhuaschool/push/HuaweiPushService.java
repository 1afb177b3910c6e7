/*
 * Implements the push contract on HMS. getToken reads the app id, then fetches the device token on
 * a background thread. It hands the token to the callback and then switches push on. onNewIntent
 * decodes the ext byte array of a notification intent as JSON and passes it to the IM layer.
 */
package com.weldevel.wenhuaschool.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.weldevel.wenhuaschool.AppApplication;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKOfflinePushExt;

public class HuaweiPushService implements IZKPushService {
    private static final String TAG = "HuaweiGetTokenService";

    @Override
    public void getToken(Context context, ITokenCallback callback) {
        // A new thread per call, so the callback runs on this worker thread and not the caller's;
        // callers updating UI must switch threads themselves.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 从agconnect-services.json文件中读取appId
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    // 输入token标识"HCM"
                    String tokenScope = "HCM";
                    // May throw ApiException, caught below; in that case the callback is never
                    // called and push is not turned on.
                    String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                    Log.i(TAG, "get token:" + token);
                    // A null callback is allowed; the token is then only logged.
                    if (callback != null) {
                        callback.token(token);
                    }
                    // Push is switched on only after the token was delivered, and its outcome is
                    // only logged, so a failure here never reaches the callback.
                    HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.i(TAG, "turnOnPush Complete");
                            } else {
                                Log.e(TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
                } catch (ApiException e) {
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();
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

        // This path reads ext only as a byte array, decoded with the platform default charset. The
        // Mi and Meizu services also accept a String.
        String extStr = new String((byte[]) object);
        Gson gson = new Gson();
        ZKOfflinePushExt ext = gson.fromJson(extStr, ZKOfflinePushExt.class);

        // Returns true only after a payload has been handed over; each missing intent, bundle or
        // ext returns false above.
        AppApplication.im.setNotification(ext);
        return true;
    }

    @Override
    public void initToken(String token) {

    }
}
