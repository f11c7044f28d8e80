/*
 * Two static text helpers: the current time in the device's format, and a reordering of
 * Date.toString() text.
 */
package com.iptv.app.util.common;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class DateTimeUtils {

    /** Hours and minutes, 24-hour or am/pm as the device is set. */
    public static String getCurrentTime(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date());
    }

    /** Date.toString() text, "EEE MMM dd HH:mm:ss zzz yyyy", as "EEE, dd MMM yyyy". */
    public static String formatDate(String dateText) {
        String[] parts = dateText.split(" ");
        // The text is split on single spaces and parts 0, 2, 1 and 5 are kept, so "A B C D E F"
        // gives "A, C B F". Text with fewer than six parts throws ArrayIndexOutOfBoundsException.
        return parts[0] + ", " + parts[2] + " " + parts[1] + " " + parts[5];
    }
}
