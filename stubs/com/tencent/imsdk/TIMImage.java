// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String url;
    private final long width;
    private final long height;
    private final long size;

    TIMImage(TIMImageType type, String url, long width, long height, long size) {
        this.type = type;
        this.url = url;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
