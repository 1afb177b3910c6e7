/*
 * Enumerates IM element kinds, each with its own numeric value, and converts from TIM element
 * types and from a separate integer code. parse(TIMElemType) maps each listed TIM kind to the
 * constant of the same name, while parse(int) follows a numbering different from value(), so the
 * two are not interchangeable.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

import com.tencent.imsdk.TIMElemType;

public enum  ZKMessageType {
    Invalid(0),
    // 文本元素
    Text(1),
    // 图片元素
    Image(2),
    // 语音元素
    Sound(3),

    // 自定义元素
    Custom(4),
    // 文件消息
    File(5),

    // 群组Tips消息
    GroupTips(6),
    // 表情消息
    Face(7),
    // 位置消息
    Location(8),

    //发给当前用户的群系统消息
    @Deprecated
    GroupSystem(9),
    //资料变更消息
    @Deprecated
    SNSTips(10),
    //关系链变更消息
    @Deprecated
    ProfileTips(11),
    //视频消息
    Video(12);

    /**
     * Returned by value(); for example Image gives 2.
     */
    private int type = 0;
    ZKMessageType(int type) {
        this.type = type;
    }

    /**
     * 返回类型对应的值
     *
     * @return 类型对应的值
     */
    public int value(){
        return type;
    }

    /**
     * 解析消息类型
     *
     * @param type IMEMElemType 常量
     * @return 解析成功返回对应消息类型，否则返回 Invalid
     */
    public static ZKMessageType parse(TIMElemType type) {
        // A null or unlisted TIM type gives Invalid.
        if (type == null ) return Invalid;
        if (type == TIMElemType.Text ) return Text;
        if (type == TIMElemType.Image ) return Image;
        if (type == TIMElemType.Sound ) return Sound;
        if (type == TIMElemType.Custom ) return Custom;
        if (type == TIMElemType.File ) return File;
        if (type == TIMElemType.GroupTips ) return GroupTips;
        if (type == TIMElemType.Face) return Face;
        if (type == TIMElemType.Location) return Location;
        if (type == TIMElemType.GroupSystem) return GroupSystem;
        if (type == TIMElemType.SNSTips) return SNSTips;
        if (type == TIMElemType.ProfileTips) return ProfileTips;
        if (type == TIMElemType.Video) return Video;
        return Invalid;
    }

    /**
     * 解析消息类型
     *
     * @param type IM类型常量
     * @return 解析成功返回对应消息类型，否则返回 Invalid
     */
    public static ZKMessageType parse(int type) {
        // For example parse(3) returns Image although Image.value() is 2, and parse(2) returns
        // Custom; no code gives GroupSystem, SNSTips or ProfileTips, and 0 or any unlisted number
        // gives Invalid.
        if (type == 1 ) return Text;
        if (type == 3 ) return Image;
        if (type == 4 ) return Sound;
        if (type == 2 ) return Custom;
        if (type == 6 ) return File;
        if (type == 9 ) return GroupTips;
        if (type == 8) return Face;
        if (type == 7) return Location;
        if (type == 5) return Video;
        return Invalid;
    }
}
