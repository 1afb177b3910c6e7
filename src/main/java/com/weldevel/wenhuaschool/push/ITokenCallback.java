/*
 * Receives a push token once a service has one, which may be later and on another thread.
 */
package com.weldevel.wenhuaschool.push;

public interface ITokenCallback {
    void token(String token);
}
