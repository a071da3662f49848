/*
 * Converts between second-based timestamps, held as decimal strings, and formatted date texts, and
 * turns second counts into duration, pace and countdown texts. Every formatting call goes through
 * format, which multiplies by 1000 for java.util.Date. Every parsing call goes through parse,
 * which divides the milliseconds back and returns the result as a string. A new SimpleDateFormat
 * in the default time zone is built on each call, so no formatter is shared.
 */
package com.zenmelia.teamlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:时间工具类；时间戳均为秒
 */
public class DateUtil {

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static String parse(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000 + "";
        } catch (ParseException e) {
            // Text that does not match the pattern raises ParseException, which is rethrown
            // unchecked with the input as its message.
            throw new IllegalArgumentException(date, e);
        }
    }

    // 时间戳 -> yyyy-MM-dd HH:mm:ss
    public static String TimeStampToDate(String timestamp) {
        // Long.parseLong throws NumberFormatException on null or non-numeric text, as in every
        // method here that parses a string.
        return format("yyyy-MM-dd HH:mm:ss", Long.parseLong(timestamp));
    }

    // 秒数 -> HH:mm:ss
    public static String TimeStampToTime(String seconds) {
        return getCostTime(Long.parseLong(seconds));
    }

    // 配速秒数 -> m'ss"
    public static String TimeStampToTime2(String seconds) {
        long s = Long.parseLong(seconds);
        // Example: 125 seconds gives 2'05"; %02d pads the seconds to two digits.
        return s / 60 + "'" + String.format("%02d", s % 60) + "\"";
    }

    // yyyy-MM-dd HH:mm:ss -> 时间戳
    public static String DateToTimeStamp(String date) {
        return parse("yyyy-MM-dd HH:mm:ss", date);
    }

    // yyyy-MM-dd HH:mm -> 时间戳
    public static String DateToTimeStamp2(String date) {
        return parse("yyyy-MM-dd HH:mm", date);
    }

    // 时间戳 -> yyyy-MM-dd
    public static String DateToTimeStamp3(String timestamp) {
        return format("yyyy-MM-dd", Long.parseLong(timestamp));
    }

    // 时间戳 -> yyyy-MM-dd HH:mm
    public static String DateToTimeStamp4(String timestamp) {
        return format("yyyy-MM-dd HH:mm", Long.parseLong(timestamp));
    }

    // 时间戳 -> yyyy-MM-dd HH:mm:ss
    public static String DateToTimeStamp5(String timestamp) {
        return TimeStampToDate(timestamp);
    }

    // 给定时间戳（为null时取当前时间）的日期 yyyy年MM月dd日
    public static String getCurrentTime(String timestamp) {
        long seconds = timestamp == null ? System.currentTimeMillis() / 1000 : Long.parseLong(timestamp);
        return format("yyyy年MM月dd日", seconds);
    }

    // 距今的时间：刚刚、x分钟前、x小时前，一天以上为 yyyy-MM-dd HH:mm
    public static String getTime(String timestamp) {
        long seconds = Long.parseLong(timestamp);
        // A timestamp in the future gives a negative difference, which falls into the first
        // branch.
        long past = System.currentTimeMillis() / 1000 - seconds;
        if (past < 60) {
            return "刚刚";
        } else if (past < 60 * 60) {
            // Integer division truncates, so 119 seconds ago counts as one minute ago.
            return past / 60 + "分钟前";
        } else if (past < 24 * 60 * 60) {
            return past / (60 * 60) + "小时前";
        }
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    // 秒数 -> HH:mm:ss，小时可超过24
    public static String getCostTime(long seconds) {
        // Example: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // 倒计时秒数 -> x天x小时x分
    public static String getCostTime1(long seconds) {
        return getCutDown(seconds);
    }

    // 倒计时秒数 -> x天x小时x分
    public static String getCutDown(long seconds) {
        // Example: 90061 seconds gives 1 day, 1 hour and 1 minute; leftover seconds are dropped.
        return seconds / (24 * 3600) + "天" + seconds % (24 * 3600) / 3600 + "小时" + seconds % 3600 / 60 + "分";
    }

    // 秒数 -> HH:mm:ss
    public static String getCutDown2(String seconds) {
        return getCostTime(Long.parseLong(seconds));
    }
}
