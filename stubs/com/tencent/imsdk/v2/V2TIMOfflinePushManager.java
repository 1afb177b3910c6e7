// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.IMServer;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    /** Keeps the push config for the current user. */
    public synchronized void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        try {
            configs.put(IMServer.get().requireUser(), config);
        } catch (IMServer.Failure f) {
            callback.onError(f.code, f.getMessage());
            return;
        }
        callback.onSuccess();
    }

    /** What the server holds for a user: the stand-in's view for tests, null where none was set. */
    public synchronized V2TIMOfflinePushConfig getOfflinePushConfig(String userID) {
        return configs.get(userID);
    }
}
