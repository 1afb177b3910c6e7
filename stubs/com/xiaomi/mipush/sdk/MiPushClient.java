// Stand-in for the Xiaomi push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MiPushClient {
    static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.sdk.COMMAND_RESULT";
    static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED";
    static final String COMMAND_REGISTER = "register";

    /** Registers the app and sends the "register" result, with its reg id, to its PushMessageReceiver. */
    public static void registerPush(Context context, String appId, String appKey) {
        // The same appId, appKey and package always give the same reg id, and registering never
        // fails, unlike the SDK, whose reg id comes from its push servers.
        String seed = appId + "/" + appKey + "/" + context.getPackageName();
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        context.sendBroadcast(new Intent(ACTION_COMMAND_RESULT)
                .setPackage(context.getPackageName())
                .putExtra(MiPushCommandMessage.EXTRA_COMMAND, COMMAND_REGISTER)
                .putExtra(MiPushCommandMessage.EXTRA_RESULT_CODE, 0L)
                .putExtra(MiPushCommandMessage.EXTRA_ARGUMENTS, new String[]{regId}));
    }
}
