/*
 * Stateless static helpers for the presentation layer. They normalise URLs, read string resources
 * while tolerating a null context, and show long toasts. They copy text to the clipboard with the
 * API chosen by platform level, and report the active network's state. They also write a full set
 * of default preferences and test lists for emptiness.
 */
package com.j.velvatix.presentation.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.util.List;

public class AppUtils {

    public static String ensureHttpPrefix(String url) {
        if (url == null) {
            return null;
        }
        if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
            return url;
        } else {
            return "http://" + url;
        }
    }

    public static String getString(Context context, int id) {
        if(context != null) {
            // With a null context this returns an empty string rather than throwing, so callers
            // such as AnalyticsTracker.trackEvent and ChannelUpdater get "" instead of a crash.
            return context.getString(id);
        }
        return "";
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showFormattedToast(Context context, int message, Object... args) {
        // The resource is a format pattern; for example "Saved %d items" with argument 3 shows
        // "Saved 3 items".
        String messageString = String.format(getString(context, message), args);
        Toast.makeText(context, messageString, Toast.LENGTH_LONG).show();
    }


    /**
     * Copies the given text to the clip board
     *
     * @param context
     * @param tag     - the label of the clip, used on API 11 and above
     * @param text    - the text to be copied
     */
    @SuppressWarnings("deprecation")
    public static void copyText(Context context, String tag, String text) {
        // HONEYCOMB is API 11. Below it only android.text.ClipboardManager exists, which takes
        // plain text with no label, so tag is dropped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setClipboardClip(context, tag, text);
        } else {
            setClipboardText(context, text);
        }
    }

    public static void setClipboardText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setClipboardClip(Context context, String tag, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText(tag, text);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and all three checks
        // treat that as offline. isConnectedOrConnecting also counts a network that is still
        // connecting as available.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isOnMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the cellular type counts here, so other types such as ethernet make both this
        // method and isOnWifi return false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void resetDefaultPreferences(Context context) {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPref.edit();
        // Overwrites every listed key whatever its current value, rather than filling in only the
        // missing ones.
        editor.putBoolean("notifications_new_episode", true);
        editor.putString("notifications_new_episode_ringtone", "content://settings/system/notification_sound");
        editor.putBoolean("notifications_new_message_vibrate", false);
        // Stored as a string of minutes because AlarmReceiver.scheduleSync reads it with getString
        // and parses it; 1440 minutes is one day.
        editor.putString("sync_frequency", "1440");
        editor.putBoolean("auto_download_new_episode", false);
        editor.putString("download_method", "wifi");
        editor.putBoolean("preference_setup", true);
        // Stored as JSON text inside a string preference; the leading newline and the tabs are
        // part of the stored value.
        editor.putString("com.j.velvatix.AD_SETTINGS", "\n" +
                "{\n" +
                "\t\"type\": \"ad_settings\",\n" +
                "\t\"banner_min_interval\": 60000,\n" +
                "\t\"banner_max_interval\": 240000,\n" +
                "\t\"inters_min_interval\": 60000,\n" +
                "\t\"inters_max_interval\": 180000,\n" +
                "\t\"inters_max_dis\": 10\n" +
                "}");
        editor.apply();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

}
