// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }

    public long getBusinessID() {
        return businessID;
    }

    public String getToken() {
        return token;
    }
}
