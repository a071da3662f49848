/*
 * Checks mobile numbers and email addresses against fixed patterns, and returns false for null or
 * empty input.
 */
package com.ralverel.lib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 功能描述：<br> 输入校验工具
 */
public final class InputUtils {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The domain needs at least one dot-separated part after its first label.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private InputUtils() {
    }

    /**是否为大陆手机号(11位，1开头)*/
    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }

    /**是否为邮箱地址*/
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
