// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;

public class V2TIMTextElem extends V2TIMElem {
    V2TIMTextElem(TIMElem elem) {
        super(elem);
    }

    public String getText() {
        return ((TIMTextElem) getTIMElem()).getText();
    }
}
