// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMElem;

/** Each v2 element wraps the older API's element. */
public class V2TIMElem {
    private final TIMElem timElem;

    V2TIMElem(TIMElem timElem) {
        this.timElem = timElem;
    }

    TIMElem getTIMElem() {
        return timElem;
    }
}
