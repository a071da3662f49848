/*
 * Sets an activity's soft-input mode so the layout stays put when the keyboard shows, and reads
 * the screen width in pixels from the display metrics.
 */
package com.ralverel.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 功能描述：<br> 屏幕工具
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**软键盘弹出时不调整页面布局*/
    public static void disableAdjustDevice(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**屏幕宽度(px)*/
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
