/*
 * Small helpers that parse numbers and read the screen size from the display metrics.
 */
package com.welrarix.camera.zkcamera;

import android.content.Context;

public class CommonUtils {
    /**
     * The number in the string, 0 for null or no number.
     */
    public static int parseInt(String value) {
        // Surrounding spaces are trimmed first: " 42 " gives 42, while "4x" or null give 0.
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
