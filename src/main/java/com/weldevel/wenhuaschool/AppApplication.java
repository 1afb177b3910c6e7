/*
 * Sets up process-wide services at app start: it installs MultiDex, creates the shared IM
 * instance, stores it in the static im field and initialises it, runs a vendor push SDK init when
 * the device brand check passes, and then initialises the push manager. MainActivity later uses
 * im, so this setup must run before it.
 */
package com.weldevel.wenhuaschool;

import androidx.multidex.MultiDex;

import com.heytap.msp.push.HeytapPushManager;
import com.tencent.imsdk.utils.IMFunc;
import com.weldevel.wenhuaschool.plugins.zkimsdk.IZKIMv2;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKIMSDKv2;
import com.weldevel.wenhuaschool.push.ZKPushManager;

import io.flutter.app.FlutterApplication;

public class AppApplication extends FlutterApplication {
    public static IZKIMv2 im;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        im  = ZKIMSDKv2.instance();
        im.init(getApplicationContext());

        if (IMFunc.isBrandOppo()) {
            // 接入了oppo推送通道，需初始化
            HeytapPushManager.init(getApplicationContext(), true);
        }

        // 初始化推送
        ZKPushManager.getInstance().init(getApplicationContext());
    }
}
