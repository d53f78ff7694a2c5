/*
 * Formats durations and timestamps with SimpleDateFormat, creating a new formatter on each call.
 */
package com.alnevex.me.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class UtilDate {

    /**
     * 把时长（秒）按格式显示，如 3725 秒用 "HH:mm:ss" 得 "01:02:05"（不跨天）
     */
    public static String secondToString(long second, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // GMT stops the local offset from shifting the duration, so 0 seconds formats as 00:00:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(second * 1000));
    }

    /**
     * 把时间戳（毫秒）按本地时区格式化
     */
    public static String timeToString(long time, String pattern) {
        // The default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentTime(String pattern) {
        return timeToString(System.currentTimeMillis(), pattern);
    }
}
