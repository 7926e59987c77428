/*
 * Converts between Date and strings with SimpleDateFormat in the Chinese locale, defaulting to
 * yyyy-MM-dd, and works out day differences, weekday names and countdown text. Parsing returns
 * null for a null or unparsable string, and formatting returns "" for a null Date. The
 * day-difference methods rely on that null, so bad input gives 0. A new SimpleDateFormat is built
 * on every call, so threads never share a formatter.
 */
package com.lorrenix.bentley.basic.module.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期的解析、格式化与天数差（默认格式 yyyy-MM-dd）
 */
public class DateUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 解析失败返回 null */
    public static Date getDate(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateFromString(String date, String format) {
        return getDate(date, format);
    }

    public static String getFormatDate(Date date, String format) {
        return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    public static String getFormatDate(Date date) {
        return getFormatDate(date, DEFAULT_FORMAT);
    }

    public static String formatDate(Date date) {
        return getFormatDate(date);
    }

    public static String formatDate(long millis) {
        return getFormatDate(new Date(millis));
    }

    /** date 加 days 天后按 format 格式化 */
    public static String getFormatDateAdd(Date date, int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over month and year ends, so the last day of a month plus one day
        // is the first of the next month; a negative days value moves backwards.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getFormatDate(calendar.getTime(), format);
    }

    public static String getCurrentDate() {
        return getFormatDate(new Date());
    }

    public static String today() {
        return getCurrentDate();
    }

    public static String getDayStrOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 两个 yyyy-MM-dd 日期相差的天数：first 早于 second 时为负 */
    public static int getDiffDays(String first, String second) {
        Date a = getDate(first, DEFAULT_FORMAT), b = getDate(second, DEFAULT_FORMAT);
        if (a == null || b == null) {
            return 0;
        }
        // Dividing by the milliseconds in a day and rounding absorbs the one-hour shift across a
        // daylight-saving change, so a 23-hour gap still counts as 1 day. A first date 9 days
        // after the second gives 9.
        return (int) Math.round((a.getTime() - b.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** 从 from 到 to 的天数 */
    public static int daysBetween(String from, String to) {
        // The arguments are passed swapped, so a `to` later than `from` gives a positive count.
        return getDiffDays(to, from);
    }

    /** 秒数转成倒计时文字，如 1天02:03:04、02:03:04 */
    public static String getCountdown(long seconds) {
        // Hours wrap below 24 because whole days are split off first. For example, 93784 seconds
        // gives 1 day, 7384 / 3600 = 2 hours, 184 / 60 = 3 minutes and 4 seconds, so the text is
        // "1天02:03:04".
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60, secs = seconds % 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天" + time : time;
    }
}
