/*
 * Lists conversation kinds, each with a numeric value, and converts between them and TIM
 * conversation types, strings and integers; each converter falls back to Invalid when nothing
 * matches.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;

public enum ZKConversationType {
    Invalid(0),
    C2C(1),
    Group(2),
    @Deprecated
    System(3);

    /**
     * Read only by toString; Invalid is 0, C2C 1, Group 2, System 3.
     */
    int value = 0;

    ZKConversationType(int value) {
        this.value = value;
    }

    public static ZKConversationType parse(TIMConversationType type) {
        if (type == TIMConversationType.C2C) return C2C;
        if (type == TIMConversationType.Group) return Group;
        if (type == TIMConversationType.System) return System;
        return Invalid;
    }

    /**
     * 解析会话类型
     *
     * @param type 类型字符串
     */
    public static ZKConversationType parse(String type) {
        // A null or empty string gives Invalid; after that, matching is exact and case-sensitive,
        // so "c2c" also gives Invalid.
        if (TextUtils.isEmpty(type)) {
            return Invalid;
        }
        if (type.equals("C2C")) return C2C;
        if (type.equals("Group")) return Group;
        if (type.equals("System")) return System;
        return Invalid;
    }

    /**
     * 解析会话类型
     *
     * @param type Type常量
     * @return 解析成功返回对应消息类型，否则返回 Invalid
     */
    public static ZKConversationType parse(int type) {
        // Only 1 and 2 are recognised; 3 gives Invalid even though System's own value is 3.
        if (type == 1) return C2C;
        if (type == 2) return Group;
        return Invalid;
    }


    /**
     * 根据当前zkConversationType，返回 TIM类型的IConversationType
     *
     * @param type ZKConversationType
     * @return
     */
    public static TIMConversationType conversationType(ZKConversationType type) {
        // A null type maps to TIM Invalid, and so does Invalid itself through the last line.
        if (type == null) return TIMConversationType.Invalid;
        if (type == C2C) return TIMConversationType.C2C;
        if (type == Group) return TIMConversationType.Group;
        if (type == System) return TIMConversationType.System;
        return TIMConversationType.Invalid;
    }

    @Override
    public String toString() {

        // Produces the same spellings parse(String) accepts, so parse(t.toString()) returns t for
        // every constant.
        if (value == C2C.value) return "C2C";
        if (value == Group.value) return "Group";
        if (value == System.value) return "System";
        if (value == Invalid.value) return "Invalid";
        return super.toString();
    }
}
