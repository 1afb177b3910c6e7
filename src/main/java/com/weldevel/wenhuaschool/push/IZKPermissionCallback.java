/*
 * Callback pair that reports whether a permission request was granted or denied.
 */
package com.weldevel.wenhuaschool.push;

public interface IZKPermissionCallback {
    void grant();

    void deny();
}
