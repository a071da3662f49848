package com.evnevel.utils;

import java.io.File;

/**
 * Deletes temporary files, such as the cropped images under ProjectConfig.DIR_CPIMG.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes a file, or everything inside a directory while keeping the directory. */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /** Deletes a file, or a directory with everything inside it. */
    public static void deleteDir(File dir) {
        deleteFile(dir);
        dir.delete();
    }
}
