// Stand-in for the Xiaomi push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands command results and clicked notification messages to the app's callbacks. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MiPushClient.ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (MiPushClient.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, new MiPushMessage(intent));
        }
    }

    /**
     * Never called here, since onReceive above handles only command results and clicked
     * notifications, while the SDK also delivers pass-through and arrived messages.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
