/*
 * Formats doubles as text, using a dot as the decimal separator.
 */
package com.ralverel.lib.utils;

import java.util.Locale;

/**
 * 功能描述：<br> 数字格式工具
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**保留两位小数，如 1.235 → "1.24"*/
    public static String hold2Point(double number) {
        return String.format(Locale.US, "%.2f", number);
    }

    /**去掉无意义的小数点，如 5.0 → "5"，21.0975 不变*/
    public static String RemovePoint(double number) {
        // rint equals the value only for whole numbers, which are then printed through long with
        // no ".0".
        if (number == Math.rint(number)) {
            return String.valueOf((long) number);
        }
        return String.valueOf(number);
    }
}
