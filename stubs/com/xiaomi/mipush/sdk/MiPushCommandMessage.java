// Stand-in for the Xiaomi push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class MiPushCommandMessage {
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_REASON = "reason";
    static final String EXTRA_ARGUMENTS = "arguments";

    private final String command;
    private final long resultCode;
    private final String reason;
    private final List<String> commandArguments;

    MiPushCommandMessage(Intent intent) {
        command = intent.getStringExtra(EXTRA_COMMAND);
        resultCode = intent.getLongExtra(EXTRA_RESULT_CODE, -1);
        reason = intent.getStringExtra(EXTRA_REASON);
        String[] arguments = intent.getStringArrayExtra(EXTRA_ARGUMENTS);
        commandArguments = arguments == null ? null : Arrays.asList(arguments);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
