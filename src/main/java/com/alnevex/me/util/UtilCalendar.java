/*
 * Static Calendar wrappers that convert Calendar's zero-based months and Sunday-first weekdays
 * into the 1-based, Monday-first values callers use.
 */
package com.alnevex.me.util;

import java.util.Calendar;

/**
 * 日历计算，月份从 1 开始，星期一为 1、星期日为 7
 */
public class UtilCalendar {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 某年某月的天数
     */
    public static int getDayCount(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the given year and month count.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // A leap-year February yields 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 本月第 day 天是星期几
     */
    public static int getDayOfWeek(int day) {
        Calendar calendar = Calendar.getInstance();
        // Only the day is set, so the current year and month stay in force.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return toMondayFirst(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 时间戳（毫秒）是星期几
     */
    public static int getDayOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return toMondayFirst(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 某年某月某日 0 点的时间戳（秒）
     */
    public static long getDateTimeStamp(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 0, 0, 0);
        // Uses the local time zone; milliseconds are divided down to seconds.
        return calendar.getTimeInMillis() / 1000;
    }

    // Calendar 以星期日为 1，换成星期一为 1、星期日为 7
    private static int toMondayFirst(int calendarDayOfWeek) {
        // Example: MONDAY (2) becomes 1, SATURDAY (7) becomes 6, and SUNDAY (1) becomes 7.
        return calendarDayOfWeek == Calendar.SUNDAY ? 7 : calendarDayOfWeek - 1;
    }
}
