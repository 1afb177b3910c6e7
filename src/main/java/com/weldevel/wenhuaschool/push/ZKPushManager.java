/*
 * Registers the device with a vendor push SDK chosen by device brand (Huawei, Meizu, Xiaomi or
 * OPPO), and falls back to the Xiaomi client for any other brand. A lazily created singleton picks
 * an IZKPushService in its constructor. init then stores the Context that getToken and the Mi
 * registration calls use. For other brands on API 23 and above, Mi registration waits until
 * requestReuiredPermission or onRequestPermissionsResult sees both runtime permissions granted.
 * OPPO notification status arrives asynchronously through the Heytap callback, which answers the
 * callback stored by requestNotifyPermission.
 */
package com.weldevel.wenhuaschool.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.weldevel.wenhuaschool.BuildConfig;
import com.weldevel.wenhuaschool.MainActivity;

public class ZKPushManager {
    private static ZKPushManager instance;


    /**
     * Sent with the phone-state and storage request in requestReuiredPermission;
     * onRequestPermissionsResult handles only results carrying this code.
     */
    public static final int REQURED_PERMISSION_REQUEST_CODE = 1020;

    /**
     * The outer null test skips locking once the manager exists, and the inner test stops two
     * threads that both saw null from building two managers.
     */
    public static ZKPushManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ZKPushManager();
                }
            }
        }
        return instance;
    }

    private static Object lock = new Object();

    /**
     * Brand-specific service fixed at construction; getToken, setToken and onNewIntent all
     * delegate to it.
     */
    IZKPushService getTokenService;

    /**
     * Set only by init, and only in the main process; until then getToken and the Mi registration
     * calls receive null.
     */
    private Context context;

    public void init(Context context) {
        // Secondary processes return before storing the context, so nothing is registered from
        // them.
        if (!SessionWrapper.isMainProcess(context)) {
            return;
        }
        this.context = context;
        // Huawei returns without registering here, though the context is already stored for
        // getToken.
        if (IMFunc.isBrandHuawei()) {
            return;
        } else if (IMFunc.isBrandMeizu()) {
            PushManager.register(context, BuildConfig.ZKPUSH_MEIZU_APP_ID, BuildConfig.ZKPUSH_MEIZU_APP_KEY);
        } else if (IMFunc.isBrandXiaoMi()) {
            MiPushClient.registerPush(context, BuildConfig.ZKPUSH_MI_APP_ID, BuildConfig.ZKPUSH_MI_APP_KEY);
        } else if (isBrandOPPO()) {
            {
                // This anonymous service also receives the notification-status answers asked for
                // by requestNotifyPermission, so one object serves both registration and
                // permission checks.
                HeytapPushManager.register(context,BuildConfig.ZKPUSH_OPPO_APP_KEY,BuildConfig.ZKPUSH_OPPO_APP_SECRET, new ICallBackResultService() {
                    @Override
                    public void onRegister(int i, String s) {
                        // The OPPO registration id is handed to the OPPO service as its token.
                        setToken(s);
                        System.out.println("zk oppo token:" + s);
                    }

                    @Override
                    public void onUnRegister(int i) {

                    }

                    @Override
                    public void onGetPushStatus(int i, int i1) {

                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        // Any nonzero status opens the system notification settings, shows a hint
                        // and reports deny.
                        if (0 == status) {
                            if (callback != null)
                                ZKPushManager.this.callback.grant();
                            // status 为0代表通知权限已开启
                        }else{
                            HeytapPushManager.openNotificationSettings();
                            Toast.makeText(context, "请打开\"消息通知\"权限", Toast.LENGTH_LONG).show();
                            if (callback != null)
                                callback.deny();
                        }
                    }

                    @Override
                    public void onSetPushTime(int i, String s) {

                    }
                });
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Other brands below API 23 register Mi push at once because there is no runtime
            // prompt; from API 23 registration is left to requestReuiredPermission.
            MiPushClient.registerPush(context, BuildConfig.ZKPUSH_MI_APP_ID, BuildConfig.ZKPUSH_MI_APP_KEY);
            return;
        }
    }

    public boolean isPushSupport() {
        return true;
    }

    /**
     * The brand order matches init and getBizID: Huawei, Meizu, Xiaomi, OPPO, then the Mi service
     * for any other brand, so all three pick the same vendor.
     */
    public ZKPushManager() {
        if (IMFunc.isBrandHuawei()) {
            getTokenService = new HuaweiPushService();
        } else if (IMFunc.isBrandMeizu()) {
            getTokenService = new MeizuPushService();
        } else if (IMFunc.isBrandXiaoMi()) {
            getTokenService = new MiPushService();
        } else if (isBrandOPPO()) {
            getTokenService = new OPPOPushService();
        } else {
            getTokenService = new MiPushService();
        }
    }

    public void getToken(ITokenCallback callback) {
        if (!isPushSupport())
            return;
        getTokenService.getToken(context, callback);
    }

    /**
     * Returns the business id that matches the constructor's choice, e.g. an unlisted brand gets
     * ZKPUSH_MI_BIZ_ID because it uses the Mi service.
     */
    public long getBizID() {
        if (IMFunc.isBrandHuawei()) {
            return BuildConfig.ZKPUSH_HUAWEI_BIZ_ID;
        } else if (IMFunc.isBrandMeizu()) {
            return BuildConfig.ZKPUSH_MEIZU_BIZ_ID;
        } else if (IMFunc.isBrandXiaoMi()) {
            return BuildConfig.ZKPUSH_MI_BIZ_ID;
        } else if (isBrandOPPO()) {
            return BuildConfig.ZKPUSH_OPPO_BIZ_ID;
        } else {
            return BuildConfig.ZKPUSH_MI_BIZ_ID;
        }
    }

    /**
     * True only when none of the four brand checks match, meaning the device takes the fallback Mi
     * path that asks for runtime permissions.
     */
    public boolean isOtherBrand() {
        if (IMFunc.isBrandHuawei()) {
            return false;
        } else if (IMFunc.isBrandMeizu()) {
            return false;
        }  else if (isBrandOPPO()) {
            return false;
        } else if (IMFunc.isBrandXiaoMi()) {
            return false;
        }
        return true;
    }

    public void setToken(String token) {
        getTokenService.initToken(token);
    }

    public void setNewToken(String token) {
    }


    /**
     * The service is consulted only for a non-null intent that carries extras; anything else
     * returns false.
     */
    public boolean onNewIntent(Intent intent) {

        if(intent == null)
            return false;
        if (intent.getExtras() == null) {
            return false;
        }
        return getTokenService.onNewIntent(intent);

    }
    /**
     * Holds the last callback given to requestNotifyPermission; the OPPO status answer arrives
     * later, so a second request made before that answer replaces the first callback.
     */
    private IZKPermissionCallback callback;

    public void requestNotifyPermission(IZKPermissionCallback callback) {
        this.callback = callback;
        // On OPPO the answer comes asynchronously through onGetNotificationStatus, while every
        // other brand is granted at once.
        if(isBrandOPPO()){
            HeytapPushManager.getNotificationStatus();
        }else {
            if (this.callback != null)
                this.callback.grant();
        }
    }

    public boolean isBrandOPPO() {
        // Requires both an OPPO device and Heytap push support, so an OPPO phone without that
        // support is treated as another brand and uses Mi.
        return IMFunc.isBrandOppo() && HeytapPushManager.isSupportPush();
    }

    IZKPermissionCallback requiredCallback;

    /**
     * Grants at once for the four known brands and below API 23. Otherwise it requests both
     * permissions together at the first missing one and waits for onRequestPermissionsResult, or
     * registers Mi push and grants if both are already held.
     */
    public void requestReuiredPermission(IZKPermissionCallback requiredCallback) {
        if (!ZKPushManager.getInstance().isOtherBrand()) {
            if (requiredCallback != null)
                requiredCallback.grant();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (requiredCallback != null)
                requiredCallback.grant();
            return;
        }
        this.requiredCallback = requiredCallback;
        String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int i = 0; i < permission.length; i++) {

            // Uses the activity held in MainActivity.instance to check and request permissions;
            // the loop stops at the first permission that is not granted.
            if (MainActivity.instance.checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                MainActivity.instance.requestPermissions(permission,
                        REQURED_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Reached only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are already granted;
        // registration uses the context stored by init.
        MiPushClient.registerPush(context, BuildConfig.ZKPUSH_MI_APP_ID, BuildConfig.ZKPUSH_MI_APP_KEY);
        if (this.requiredCallback != null)
            this.requiredCallback.grant();
    }

    public boolean onRequestPermissionsResult(int requestCode,
                                              String[] permissions, int[] grantResults) {
        // Returns false for other request codes so the activity can route them elsewhere. A single
        // denied entry, or an interrupted request with no results, reports deny and skips
        // registration.
        if (requestCode == REQURED_PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0) {
                if (requiredCallback != null)
                    requiredCallback.deny();
                return true;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (requiredCallback != null)
                        requiredCallback.deny();
                    return true;
                }
            }
        } else {
            return false;
        }
        // Reached only when the request code matches and every entry in grantResults is granted.
        MiPushClient.registerPush(context, BuildConfig.ZKPUSH_MI_APP_ID, BuildConfig.ZKPUSH_MI_APP_KEY);
        if (this.requiredCallback != null)
            this.requiredCallback.grant();
        return true;
    }
}
