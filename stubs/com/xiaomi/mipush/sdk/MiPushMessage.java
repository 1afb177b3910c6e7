// Stand-in for the Xiaomi push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.xiaomi.mipush.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A push message from the intent that delivers it: each string extra is in its extra map too. */
public class MiPushMessage {
    /**
     * No message id, title or description is read here, though the SDK's MiPushMessage has
     * getMessageId, getTitle and getDescription.
     */
    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(Intent intent) {
        content = intent.getStringExtra("content");
        topic = intent.getStringExtra("topic");
        alias = intent.getStringExtra("alias");
        userAccount = intent.getStringExtra("userAccount");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    extra.put(key, extras.getString(key));
                }
            }
        }
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
