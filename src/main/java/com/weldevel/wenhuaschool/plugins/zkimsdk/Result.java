/*
 * Holds one reply for Dart: success fills code 0, the text "success" and the data, while error
 * keeps the caller's message and code and leaves data null. Gson reads the private fields
 * directly.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * Reply sent to Dart as Gson JSON: code 0 with data on success, otherwise the error code and its
 * message.
 */
public class Result {
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private Object data;

    public static Result success(Object data) {
        Result r = new Result();
        r.code = CODE_SUCCESS;
        r.msg = "success";
        r.data = data;
        return r;
    }

    public static Result error(String msg, int code) {
        Result r = new Result();
        r.code = code;
        r.msg = msg;
        return r;
    }
}
