// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

/** Neither API here creates a video message: the type exists for the mapping of received ones. */
public class TIMVideoElem extends TIMElem {
    private final TIMVideo video = new TIMVideo();
    private final TIMSnapshot snapshot = new TIMSnapshot();
    private String videoPath;
    private String snapshotPath;

    public TIMVideo getVideo() {
        return video;
    }

    public TIMSnapshot getSnapshot() {
        return snapshot;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
