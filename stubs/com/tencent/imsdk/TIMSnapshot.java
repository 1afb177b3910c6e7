// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields stay zero and null here; the SDK fills them for received videos.
 */
public class TIMSnapshot {
    private final List<String> urls = new ArrayList<>();
    private long size;
    private long width;
    private long height;
    private String type;

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }
}
