package com.evnevel.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times: datelines are unix seconds, run times and paces are seconds (a
 * pace is seconds per km). An empty or null value counts as 0.
 */
public final class DateUtils {

    private DateUtils() {
    }

    private static long toLong(String value) {
        return TextUtils.isEmpty(value) ? 0 : (long) Double.parseDouble(value);
    }

    private static String format(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toLong(seconds) * 1000L));
    }

    /** Seconds per km as a pace, e.g. 330 gives 5'30". */
    public static String D2Pace(long seconds) {
        return seconds / 60 + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    public static String D2Pace(String seconds) {
        return D2Pace(toLong(seconds));
    }

    /** Run time as a clock, e.g. 3725 gives 01:02:05. */
    public static String D2RuntimeForDigitTime(String seconds) {
        long s = toLong(seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Run time in words, e.g. 3725 gives 1小时2分5秒 and 125 gives 2分5秒. */
    public static String D2Runtime(String seconds) {
        long s = toLong(seconds);
        return (s >= 3600 ? s / 3600 + "小时" : "") + s / 60 % 60 + "分" + s % 60 + "秒";
    }

    /** A total of all runs, e.g. 45000 gives 12小时30分. */
    public static String D2TotalTime(String seconds) {
        long s = toLong(seconds);
        return s / 3600 + "小时" + s / 60 % 60 + "分";
    }

    public static String formatTime2YM(String dateline) {
        return format(dateline, "yyyy年MM月");
    }

    public static String formatTime2YMD(String dateline) {
        return formatTime2YMD(dateline, "-");
    }

    public static String formatTime2YMD(String dateline, String separator) {
        return format(dateline, "yyyy" + separator + "MM" + separator + "dd");
    }

    public static String formatTime2DHM(String dateline) {
        return format(dateline, "dd日 HH:mm");
    }

    public static String formatTime2YMDHM(String dateline) {
        return format(dateline, "yyyy-MM-dd HH:mm");
    }

    /** The sign-up deadline, e.g. 2017.05.01 18:00. */
    public static String getSignTime(String signtime) {
        return format(signtime, "yyyy.MM.dd HH:mm");
    }

    /** Time left until the race starts, e.g. 3天5小时20分. */
    public static String getStartTime(String starttime) {
        return getLeavingTime(starttime);
    }

    /** Time left from now until the given dateline, 0分 once it has passed. */
    public static String getLeavingTime(String dateline) {
        long minutes = Math.max(0, toLong(dateline) - System.currentTimeMillis() / 1000) / 60;
        return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
    }
}
