/*
 * Lets an activity's content draw under the status bar and sets the bar colour, which is
 * transparent by default.
 */
package com.ralverel.lib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * 功能描述：<br> 状态栏工具
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**全透明状态栏，内容延伸到状态栏下*/
    public static void setTransparentBar(Activity activity) {
        setTransparentBar(activity, Color.TRANSPARENT);
    }

    /**指定颜色的状态栏，内容延伸到状态栏下*/
    public static void setTransparentBar(Activity activity, int color) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE keeps
        // the insets fixed while the system bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }
}
