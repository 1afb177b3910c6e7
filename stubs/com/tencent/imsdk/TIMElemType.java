// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

/** value is the element type number of the v2 API (V2TIMMessage.getElemType). */
public enum TIMElemType {
    Invalid(0),
    Text(1),
    Custom(2),
    Image(3),
    Sound(4),
    Video(5),
    File(6),
    Location(7),
    Face(8),
    GroupTips(9),
    GroupSystem(0),
    SNSTips(0),
    ProfileTips(0);

    private final int value;

    TIMElemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
