/*
 * A message whose type its constructor fixes to Invalid.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

public class ZKInvalidMsg extends ZKMsg {
    public ZKInvalidMsg() {
        setMessage_type(ZKMessageType.Invalid);
    }
}
