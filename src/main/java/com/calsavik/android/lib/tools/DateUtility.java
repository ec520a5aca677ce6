package com.calsavik.android.lib.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /**
     * Parses with ASCII digits whatever the default locale, e.g. "03/15/1990" with "MM/dd/yyyy".
     */
    public static Date parseDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }

    /**
     * Formats in the default locale, e.g. "MMM dd, yyyy" gives "Mar 15, 1990" in English.
     */
    public static String formatDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
