/*
 * Shows a short toast with the given text from the given context.
 */
package com.ralverel.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能描述：<br> 吐司工具
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    /**显示短吐司*/
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
