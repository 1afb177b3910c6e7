// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

/**
 * Flags are stored but nothing reads them, unlike the SDK.
 */
public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean logPrint;
    private boolean testEnv;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        this.logPrint = logPrint;
        return this;
    }

    public TIMSdkConfig setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
        return this;
    }
}
