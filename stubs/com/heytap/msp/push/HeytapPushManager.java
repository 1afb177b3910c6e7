// Stand-in for the OPPO (Heytap) push SDK, which is not served and whose servers can't be had: a
// small working replacement in the process.
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    /** The OPPO push service, installed on the devices that support push. */
    public static final String PUSH_SERVICE_PACKAGE = "com.heytap.mcs";

    private static Context context;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context;
    }

    public static boolean isSupportPush() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Registers the app; the callback hears onRegister with its register id. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.callback = callback;
        String seed = appKey + "/" + appSecret + "/" + context.getPackageName();
        // onRegister is called at once on the calling thread, with an id derived from the key,
        // secret and package. The real SDK answers later from the push service.
        callback.onRegister(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }

    /** The registered callback hears status 0 where the app's notifications are enabled, else 1. */
    public static void getNotificationStatus() {
        if (callback != null) {
            callback.onGetNotificationStatus(0, NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1);
        }
    }

    public static void openNotificationSettings() {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
