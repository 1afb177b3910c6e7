// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import java.io.IOException;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Hands the element's file, if it has one, to the server when the message is sent. */
    void upload(IMServer server) throws IOException {
    }
}
