// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
