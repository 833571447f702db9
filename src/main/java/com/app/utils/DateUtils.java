/*
 * Turns dates to and from the text forms the app stores, all through one parse and a few format
 * methods; each of the many other names forwards to one of these with a fixed pattern. parse tries
 * raw milliseconds first, then each entry of PARSE_PATTERNS in order, so format(pattern, text) can
 * rewrite text from any accepted form into another. Formatting and parsing use the device's
 * default locale and time zone, and a new SimpleDateFormat is built on each call, so no formatter
 * is shared between threads.
 */
package com.app.utils;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text as the app stores it: dates as "yyyy-MM-dd", times as
 * "yyyy-MM-dd HH:mm:ss". Parsing accepts either form (and "yyyy-MM-dd HH:mm", "yyyy/MM/dd" or
 * plain milliseconds); text that is none of these parses to null, or 0 for the millisecond forms.
 */
public class DateUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Longest forms come first because SimpleDateFormat.parse(String) stops once its pattern is
     * matched and ignores any text after it; if "yyyy-MM-dd" came first, a full date-time would
     * parse with its time dropped.
     */
    private static final String[] PARSE_PATTERNS = {DATE_TIME_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN,
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    // ---- formatting

    public static String format(String pattern, long millis) {
        // SimpleDateFormat is not thread-safe, so one is made per call rather than kept in a
        // static field.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(String pattern, Date date) {
        // A null date gives an empty string rather than an exception.
        return date == null ? "" : format(pattern, date.getTime());
    }

    /**
     * Re-formats date text (in any form parse accepts) to pattern; unreadable text is returned as
     * it is.
     */
    public static String format(String pattern, String text) {
        Date date = parse(text);
        // Null text gives "", and unreadable text comes back unchanged.
        return date == null ? (text == null ? "" : text) : format(pattern, date);
    }

    public static String format(Date date) {
        return format(DATE_PATTERN, date);
    }

    public static String formatDate(Date date) {
        return format(DATE_PATTERN, date);
    }

    public static String formatDate(String text) {
        return format(DATE_PATTERN, text);
    }

    public static String formatDate(long millis) {
        return format(DATE_PATTERN, millis);
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatDate(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String formatDate(String pattern, String text) {
        return format(pattern, text);
    }

    public static String formatDateString(String pattern, String text) {
        return format(pattern, text);
    }

    public static String formatDateText(String pattern, String text) {
        return format(pattern, text);
    }

    public static String formatDisplayDate(String text) {
        return format(DATE_PATTERN, text);
    }

    /**
     * Gives the date only, while toDateString(long) keeps the time.
     */
    public static String toDateString(Date date) {
        return format(DATE_PATTERN, date);
    }

    /**
     * Stored milliseconds back to "yyyy-MM-dd HH:mm:ss", so a time survives the round trip.
     */
    public static String toDateString(long millis) {
        return format(DATE_TIME_PATTERN, millis);
    }

    public static String formatMillis(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatTime(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatTime(String pattern, String text) {
        return format(pattern, text);
    }

    public static String formatTime(long millis) {
        return format(DATE_TIME_PATTERN, millis);
    }

    public static String formatDateTime(String pattern, String text) {
        return format(pattern, text);
    }

    public static String formatDay(String pattern, Date date) {
        return format(pattern, date);
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives 1 hour, then 3725 % 3600 = 125 so 2 minutes and 5 seconds,
        // "01:02:05"; 125 seconds gives 0 hours and so "02:05". Hours are not capped, so 360000
        // seconds prints "100:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    // ---- now

    public static String currentDate() {
        return format(DATE_PATTERN, System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return currentDate();
    }

    public static String today() {
        return currentDate();
    }

    public static String getToday() {
        return currentDate();
    }

    public static String todayDate() {
        return currentDate();
    }

    public static String now() {
        return currentDate();
    }

    public static String defaultDate() {
        return currentDate();
    }

    public static String getDefaultDate() {
        return currentDate();
    }

    public static String currentDateTime() {
        return format(DATE_TIME_PATTERN, System.currentTimeMillis());
    }

    public static String getCurrentDateTime() {
        return currentDateTime();
    }

    public static String currentTime() {
        return currentDateTime();
    }

    public static String getCurrentTime() {
        return currentDateTime();
    }

    public static String getNowString() {
        return currentDateTime();
    }

    public static String defaultTime() {
        return currentDateTime();
    }

    public static String getDefaultTime() {
        return currentDateTime();
    }

    /**
     * Milliseconds since the epoch, as text (the request header value).
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- parsing

    public static Date parse(String pattern, String text) {
        // Null or empty text gives null without trying the pattern.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Unlike parse(String), this keeps the default lenient parsing, so out-of-range fields
            // roll over instead of failing, and text after the pattern is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Trimmed so surrounding spaces do not defeat the digit check or the patterns.
        String value = text.trim();
        // Text made only of ten or more digits is read as milliseconds, so a value from
        // getTimestamp parses back. Shorter digit-only text falls through to the patterns and
        // gives null, since every pattern needs a '-' or '/'.
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year, so such text moves on to the next pattern and finally to null.
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        // No pattern matched.
        return null;
    }

    public static Date parseDate(String pattern, String text) {
        return parse(pattern, text);
    }

    public static Date parseDate(String text) {
        return parse(text);
    }

    public static Date parseDateTime(String text) {
        return parse(text);
    }

    public static Date toDate(String text) {
        return parse(text);
    }

    public static Date parseToDate(String text) {
        return parse(text);
    }

    public static long toMillis(String text) {
        Date date = parse(text);
        // 0 stands for unreadable or empty text, the same value the epoch itself would give.
        return date == null ? 0 : date.getTime();
    }

    public static long parseMillis(String text) {
        return toMillis(text);
    }

    public static long parseToMillis(String text) {
        return toMillis(text);
    }

    public static long parseTime(String text) {
        return toMillis(text);
    }

    public static long parseTimeMillis(String text) {
        return toMillis(text);
    }

    public static Timestamp toTimestamp(String text) {
        Date date = parse(text);
        // Null when the text cannot be parsed, so callers must check before use.
        return date == null ? null : new Timestamp(date.getTime());
    }
}
