/*
 * Converts dp to px using the display density, adding 0.5 before truncating so the result rounds;
 * 11 dp at density 1.5 gives 17 px.
 */
package com.ralverel.lib.utils;

import android.content.Context;

/**
 * 功能描述：<br> 尺寸换算工具
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /**dp转px*/
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
