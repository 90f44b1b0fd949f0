/*
 * Formats epoch milliseconds as date and time strings, parses them back, and splits time spans
 * into day, hour and minute parts. Each formatter and parser is built per call with Locale.CHINA
 * and the default time zone. Parse errors are swallowed by millis, which returns 0, so splitDate
 * on bad input yields the epoch's date in the local zone.
 */
package com.bramelio.parkbees.publics.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils2 {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A fresh SimpleDateFormat per call avoids sharing that class between threads, since it keeps
     * mutable state.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long millis) {
        return format(millis, "HH:mm");
    }

    public static String formatPayTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Days and hours appear only when non-zero, and minutes always appear, each with its Chinese
     * unit suffix. Example: 90,000,000 ms is 1 day, 1 hour and 0 minutes, giving 1天1小时0分钟; 59
     * seconds gives 0分钟.
     */
    public static String formatDuration(long millis) {
        long days = millis / DAY;
        long hours = millis % DAY / HOUR;
        long minutes = millis % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    public static String[] toHourMinuteSecond(long seconds) {
        // Hours are neither zero-padded nor wrapped at 24. Example: 3,725 seconds gives {"1",
        // "02", "05"}.
        return new String[]{String.valueOf(seconds / 3600), String.format(Locale.US, "%02d", seconds % 3600 / 60),
                String.format(Locale.US, "%02d", seconds % 60)};
    }

    public static long stringToMillis(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    }

    private static long millis(String date, String pattern) {
        try {
            return stringToMillis(date, pattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static List<Integer> splitDate(String date, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis(date, pattern));
        List<Integer> list = new ArrayList<>();
        list.add(c.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding one gives 1 to 12.
        list.add(c.get(Calendar.MONTH) + 1);
        list.add(c.get(Calendar.DAY_OF_MONTH));
        return list;
    }

    public static List<Integer> parseDate(String date, String pattern) {
        return splitDate(date, pattern);
    }

    public static long getMinDate() {
        // Fixed lower bound, parsed in the default time zone. It returns 0 if parsing fails.
        return millis("1947-01-01", "yyyy-MM-dd");
    }

    public static long getMaxDate() {
        return System.currentTimeMillis();
    }

    public static List<Integer> getDefaultDate() {
        // Round-trips through the date string so that the result drops the time of day.
        return splitDate(formatDate(System.currentTimeMillis()), "yyyy-MM-dd");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static long daysBetween(long end, long start) {
        // Counts whole days only, truncated toward zero. The result is negative when end comes
        // before start.
        return (end - start) / DAY;
    }

    public static long hoursBetween(long end, long start) {
        // Hours left after whole days are removed. Example: spans 26 h 30 min apart give
        // daysBetween 1, hoursBetween 2 and minutesBetween 30.
        return (end - start) % DAY / HOUR;
    }

    public static long minutesBetween(long end, long start) {
        return (end - start) % HOUR / MINUTE;
    }

    public static boolean isSameDay(long a, long b) throws ParseException {
        // Compares calendar dates in the default time zone, not a 24-hour window, so 23:59 and
        // 00:01 on the next day are different days.
        return formatDate(a).equals(formatDate(b));
    }

    public static boolean isToday(long millis) {
        return formatDate(millis).equals(formatDate(System.currentTimeMillis()));
    }

    public static boolean isRenewable(long startDate, long now) {
        // True only while the start is still in the future; equal times give false.
        return startDate > now;
    }
}
