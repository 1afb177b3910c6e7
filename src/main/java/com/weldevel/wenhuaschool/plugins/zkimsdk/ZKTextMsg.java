/*
 * A text message whose constructor sets the inherited message type to Text, with a chaining text
 * setter.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * A text message. The constructor fixes the type, as ZKImageMsg's does.
 */
public class ZKTextMsg extends ZKMsg {
    private String text;

    public ZKTextMsg() {
        setMessage_type(ZKMessageType.Text);
    }

    public String getText() {
        return text;
    }

    public ZKTextMsg setText(String text) {
        this.text = text;
        return this;
    }
}
