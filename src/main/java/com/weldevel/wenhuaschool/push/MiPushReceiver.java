/*
 * Handles Xiaomi push callbacks. A successful register command in onCommandResult forwards the
 * regId to ZKPushManager as the token. onReceiveRegisterResult forwards mRegId whatever the
 * result. A clicked notification's ext extra is rewrapped as a String extra in a new Intent and
 * routed through ZKPushManager.onNewIntent, in the String form that MiPushService.onNewIntent
 * reads. The remaining callbacks only record the latest message, topic, alias, account and
 * accept-time window in instance fields. Each callback overwrites these fields.
 */
package com.weldevel.wenhuaschool.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Last values seen in callbacks; each new callback overwrites them, nothing accumulates.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    private String mMessage;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1;

    private static final String TAG = "MiPushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty value of topic, alias and user account is stored, in that
        // order. For example, a message with both a topic and an alias sets mTopic and leaves
        // mAlias unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Map<String, String> map = message.getExtra();
        // No extras or no ext key ends the click handling silently.
        if (map == null)
            return;

        Object object = map.get("ext");
        if (object == null)
            return;

        // Only a String ext is forwarded; a value of any other type stops here.
        if (!(object instanceof String)) {
            return;
        }

        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // Stored under the same ext key that the services' onNewIntent methods read, so a click
        // reaches them like an intent extra.
        bundle.putString("ext", (String) object);
        intent.putExtras(bundle);

        ZKPushManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Same first-non-empty selection as for pass-through messages.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {
        String cmdArg1 = null;
        String cmdArg2 = null;
        String commandName = command.getCommand();
        List<String> arg = command.getCommandArguments();
        // Each index is guarded by a size check. With one argument, cmdArg2 stays null; with none,
        // both stay null.
        if (arg != null && arg.size() > 0) {
            cmdArg1 = arg.get(0);
        }
        if (arg != null && arg.size() > 1) {
            cmdArg2 = arg.get(1);
        }
        // 结果码0表示成功
        if ("register".equals(commandName)) {
            // A result code of 0 means success. On failure mRegId keeps its earlier value and no
            // token is forwarded.
            if (command.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.d(TAG, "zk mi regId: " + mRegId);
                ZKPushManager.getInstance().setToken(mRegId);
            }
        } else if ("set-alias".equals(commandName)) {
            if (command.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(commandName)) {
            if (command.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(commandName)) {
            if (command.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(commandName)) {
            if (command.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(commandName)) {
            // The first argument is stored as the start and the second as the end of the
            // accept-time window.
            if (command.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + command.toString());

        String commandName = command.getCommand();
        List<String> arg = command.getCommandArguments();
        // The same bounds check as in onCommandResult, written as one expression.
        String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0) : null);
        Log.d(TAG, "cmd: " + commandName + " | arg: " + cmdArg1 + " | result: " + command.getResultCode()
                + " | reason: " + command.getReason());
        if ("register".equals(commandName)) {
            if (command.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "zk mi regId: " + mRegId);
        // Unlike onCommandResult, this forwards mRegId whatever the result code, so a failed
        // attempt passes on the id stored before.
        ZKPushManager.getInstance().setToken(mRegId);
    }
}
