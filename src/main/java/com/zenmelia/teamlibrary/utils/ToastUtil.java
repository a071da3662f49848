/*
 * Shows a short toast through the application instance, so no Context is needed, or a toast from a
 * string resource with a duration the caller chooses.
 */
package com.zenmelia.teamlibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenmelia.teamlibrary.ApplicationEx;

/**
 * Description:Toast工具类
 */
public class ToastUtil {

    public static void toastShortShow(String text) {
        Toast.makeText(ApplicationEx.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
