package com.cydavia.module.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Day and month names are matched in English, as feeds write them, whatever the default locale.
     */
    public static java.text.SimpleDateFormat rfc822Format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    public static java.text.SimpleDateFormat iso8601Format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static java.util.Date parseDate(String date) {
        Date result = null;
        try {
            // Null input throws NullPointerException; unparseable text returns null.
            result = rfc822Format.parse(date.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
