/*
 * Carries a video message's fields. The constructor sets the inherited message type to Video, and
 * every setter returns this so the fields can be filled in one chained expression.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * A video message with its snapshot: paths or urls, sizes, dimensions and formats.
 */
public class ZKVideoMsg extends ZKMsg {
    private String filepath;
    private long duration;
    private long size;
    private String type;
    private String snapshotpath;
    private long snapshot_size;
    private long snapshot_width;
    private long snapshot_height;
    private String snapshot_type;

    /**
     * Fixing the type here means a new ZKVideoMsg starts as Video without the caller setting it.
     */
    public ZKVideoMsg() {
        setMessage_type(ZKMessageType.Video);
    }

    /**
     * Setters only store the value and check nothing, so a null path or a negative size passes
     * through unchanged.
     */
    public ZKVideoMsg setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public ZKVideoMsg setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ZKVideoMsg setSize(long size) {
        this.size = size;
        return this;
    }

    public ZKVideoMsg setType(String type) {
        this.type = type;
        return this;
    }

    public ZKVideoMsg setSnapshotpath(String snapshotpath) {
        this.snapshotpath = snapshotpath;
        return this;
    }

    public ZKVideoMsg setSnapshot_size(long snapshot_size) {
        this.snapshot_size = snapshot_size;
        return this;
    }

    public ZKVideoMsg setSnapshot_width(long snapshot_width) {
        this.snapshot_width = snapshot_width;
        return this;
    }

    public ZKVideoMsg setSnapshot_height(long snapshot_height) {
        this.snapshot_height = snapshot_height;
        return this;
    }

    public ZKVideoMsg setSnapshot_type(String snapshot_type) {
        this.snapshot_type = snapshot_type;
        return this;
    }
}
