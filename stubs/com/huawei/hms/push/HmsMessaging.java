// Stand-in for the Huawei HMS push SDK, which is not served and whose servers can't be had: a
// small working replacement in the process.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static boolean pushOn;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        pushOn = true;
        // This returns a task that has already succeeded, with no call to the push service.
        return new Task<>(null);
    }
}
