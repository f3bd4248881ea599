/*
 * Converts dates to and from UTC strings with milliseconds and a trailing Z, making a fresh format
 * on each call.
 */
package com.teltavo.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as ISO 8601 strings in UTC, the form that the server writes too.
 */
public final class LASUtils {

    private LASUtils() {
    }

    /**
     * A new SimpleDateFormat on each call, because one instance must not be shared across threads.
     */
    private static DateFormat format() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // UTC makes the literal 'Z' in the pattern true for both formatting and parsing.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String dateToString(Date date) {
        return format().format(date);
    }

    /**
     * Returns null for a string that is not such a date.
     */
    public static Date stringToDate(String string) {
        try {
            return format().parse(string);
        } catch (ParseException e) {
            return null;
        }
    }
}
