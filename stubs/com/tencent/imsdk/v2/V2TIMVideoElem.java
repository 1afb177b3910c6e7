// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMVideoElem;

public class V2TIMVideoElem extends V2TIMElem {
    V2TIMVideoElem(TIMElem elem) {
        super(elem);
    }

    private TIMVideoElem video() {
        return (TIMVideoElem) getTIMElem();
    }

    public String getVideoPath() {
        return video().getVideoPath();
    }

    public int getDuration() {
        return (int) video().getVideo().getDuaration();
    }

    public int getVideoSize() {
        return (int) video().getVideo().getSize();
    }

    public String getSnapshotPath() {
        return video().getSnapshotPath();
    }

    public int getSnapshotSize() {
        return (int) video().getSnapshot().getSize();
    }

    public int getSnapshotWidth() {
        return (int) video().getSnapshot().getWidth();
    }

    public int getSnapshotHeight() {
        return (int) video().getSnapshot().getHeight();
    }
}
