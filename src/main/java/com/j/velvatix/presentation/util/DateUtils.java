/*
 * Turns dates and millisecond durations into short display strings using shared static formatters
 * built with the device's default locale. The two date methods return an empty string for a null
 * date, and also when formatting throws, after logging the stack trace.
 */
package com.j.velvatix.presentation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy " +
            "HH:mm:ss Z", Locale.getDefault());
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-mm-dd'T'HH:mm:ss'Z'",
            Locale.getDefault());
    /**
     * Used by formatDate: month abbreviation, two-digit day and four-digit year, with names taken
     * from the default locale.
     */
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM dd yyyy",
            Locale.getDefault());
    private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM",
            Locale.getDefault());

    public static String formatDate(Date date) {
        String dateStr = "";
        try {
            if (date == null) {
                return dateStr;
            }

            dateStr = shortDateFormat.format(date);
        } catch (Exception e) {
            Logger.log("English Podcast", Logger.getStackTraceString(e));
        }

        return dateStr;
    }

    public static String formatDayMonth(Date date) {
        String dateStr = "";
        try {
            if (date == null) return dateStr;

            dateStr = dayMonthFormat.format(date);
        } catch (Exception e) {
            Logger.log("English Podcast", Logger.getStackTraceString(e));
        }
        return dateStr;
    }

    public static String formatDuration(long millis) {
        // Seconds are truncated, and minutes are neither capped at 59 nor split into hours: 125000
        // ms gives 125 s and prints "02:05", while 6000000 ms prints "100:00".
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatMinutes(long millis) {
        // Only whole minutes are printed, truncated, so 150000 ms gives "2m".
        return String.format("%dm", millis / 60000);
    }
}
