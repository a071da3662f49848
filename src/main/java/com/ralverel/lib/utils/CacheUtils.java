/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively. A null or missing directory counts as zero and is skipped.
 */
package com.ralverel.lib.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 功能描述：<br> 应用缓存(内部与外部缓存目录)工具
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /**缓存总大小，如 "1.25MB"*/
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**清除全部缓存*/
    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory that cannot be read, which then adds nothing to
        // the total.
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /**删除目录下的内容，保留目录本身*/
    private static void deleteContent(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A directory's contents are deleted first because a directory must be empty before
            // delete succeeds. Failed deletes are not reported.
            if (child.isDirectory()) deleteContent(child);
            child.delete();
        }
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) return size + "B";
        // Locale.US keeps a dot as the decimal separator. For example, 1310720 bytes is 1280 KB,
        // so it prints 1.25MB.
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
