/*
 * A logging front whose log overloads all end in the two-argument log, which discards its input;
 * only getStackTraceString does any work.
 */
package com.j.velvatix.presentation.util;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        log("English Podcast", message);
    }

    public static void log(Object... args) {
        // Get logging message
        String message = "";
        for(Object arg : args) {
            // Each argument is followed by four spaces; for example ("Rss", 5) gives "Rss    5
            // ".
            message += arg + "    ";
        }
        log("English Podcast", message);
    }

    public static void log(String tag, String message) {
        // Logging is disabled
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

}
