/*
 * Deletes a recorded file by path and passes on File.delete's boolean as the outcome.
 */
package com.welrarix.camera.util;

import java.io.File;

/**
 * File helpers for the recorded videos.
 */
public class FileUtil {
    /**
     * Deletes the file at path; false when there was none or it could not be deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
