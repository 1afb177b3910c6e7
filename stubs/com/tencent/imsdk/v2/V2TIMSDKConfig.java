// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_DEBUG = Log.DEBUG;
    public static final int V2TIM_LOG_INFO = Log.INFO;

    /**
     * Kept but read by nothing here, whereas the SDK sets how much it logs from this level.
     */
    private int logLevel = V2TIM_LOG_INFO;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
