/*
 * Tests whether a whole string has a simple e-mail shape: local part, @, and at least one dotted
 * domain suffix.
 */
package com.zenmelia.teamlibrary.utils;

import java.util.regex.Pattern;

/**
 * Description:字符串工具类
 */
public class StringUtil {
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMail(String text) {
        return MAIL.matcher(text).matches();
    }
}
