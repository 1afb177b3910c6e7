/*
 * Abstract contract for a progress indicator that shows a tip text and can be shown, dismissed and
 * queried.
 */
package com.welrarix.camera.zkcamera.views;

public abstract class BaseProgress {
    public abstract void setProgressTip(String tip);
    public abstract void show();
    public abstract void dismiss();
    public abstract boolean isShown();
}
