/*
 * Forwards tag and message unchanged to Android's debug and error log levels.
 */
package com.zenmelia.teamlibrary.utils;

import android.util.Log;

/**
 * Description:日志工具类
 */
public class MyLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
