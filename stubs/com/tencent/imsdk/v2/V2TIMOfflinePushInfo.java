// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk.v2;

/** What an offline receiver's push would show; the stand-in keeps it and pushes nothing. */
public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private byte[] ext;
    private String androidOPPOChannelID;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.androidOPPOChannelID = channelID;
    }
}
