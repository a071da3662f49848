/*
 * Passes an error-level message straight to Android's Log.
 */
package com.ralverel.lib.utils;

import android.util.Log;

/**
 * 功能描述：<br> 日志输出工具
 */
public final class LogUtils {
    private LogUtils() {
    }

    /**输出错误级别日志*/
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
