/*
 * Formats epoch milliseconds as month-day and 24-hour time in the default time zone; the year is
 * left out.
 */
package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels.
 */
public class TimerUtils {

    /** The "last updated" label of a list, e.g. "05-21 14:03". */
    public static String formatFreshDateTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
