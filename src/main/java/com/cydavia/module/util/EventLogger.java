/*
 * Static logEvent hook taking a tag and a message; its body is empty.
 */
package com.cydavia.module.util;

public class EventLogger {

    public static void logEvent(String TAG, String message) {

    }
}
