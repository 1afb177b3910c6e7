/*
 * Builds the path of the app's movies folder under its external files directory, with a trailing
 * slash so file names can be appended directly.
 */
package com.welrarix.camera.zkcamera;

import android.content.Context;
import android.os.Environment;

/**
 * The app's folders for recorded media.
 */
public class AppPath {
    private Context context;

    public AppPath(Context context) {
        this.context = context;
    }

    /**
     * The app's video folder, ending in "/".
     */
    public String getVideoPath() {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
    }
}
