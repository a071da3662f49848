/*
 * Loads a drawable resource through ContextCompat, which picks the call suited to the running
 * platform version.
 */
package com.ralverel.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 功能描述：<br> 资源获取工具
 */
public final class ResUtils {
    private ResUtils() {
    }

    /**获取图片资源*/
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
