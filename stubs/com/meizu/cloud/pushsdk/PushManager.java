// Stand-in for the Meizu push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    static final String ACTION_REGISTER_STATUS = "com.meizu.cloud.pushsdk.REGISTER_STATUS";
    static final String EXTRA_PUSH_ID = "pushId";

    /** Registers the app and sends its push id to the app's MzPushMessageReceiver. */
    public static void register(Context context, String appId, String appKey) {
        String seed = appId + "/" + appKey + "/" + context.getPackageName();
        // The push id is derived locally from appId, appKey and package, not assigned by the SDK's
        // servers.
        String pushId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        context.sendBroadcast(new Intent(ACTION_REGISTER_STATUS)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_ID, pushId));
    }
}
