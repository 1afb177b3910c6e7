/*
 * A voice message whose constructor marks it with the type Sound, so a voice message reports
 * "Sound" as its message type; filepath and duration have plain getters and chaining setters.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * A voice message: the local file path when sending or sent from here, the remote url when
 * received; the duration in seconds.
 */
public class ZKVoiceMsg extends ZKMsg {
    private String filepath;
    private int duration;

    public ZKVoiceMsg() {
        setMessage_type(ZKMessageType.Sound);
    }

    public String getFilepath() {
        return filepath;
    }

    public ZKVoiceMsg setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public ZKVoiceMsg setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
