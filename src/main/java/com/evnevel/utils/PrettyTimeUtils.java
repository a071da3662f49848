package com.evnevel.utils;

import java.util.Date;

/**
 * How long ago a time was, as the feed shows it: 刚刚, 5分钟前, 3小时前, 2天前, 4个月前, 1年前.
 */
public final class PrettyTimeUtils {

    private PrettyTimeUtils() {
    }

    public static String format(Date date) {
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        } else if (minutes < 60 * 24 * 365) {
            return minutes / (60 * 24 * 30) + "个月前";
        }
        return minutes / (60 * 24 * 365) + "年前";
    }
}
