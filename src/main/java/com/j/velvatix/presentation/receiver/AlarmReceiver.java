/*
 * Schedules and handles two repeating wall-clock alarms that both arrive at this receiver. They
 * are told apart by request code 1067 (comeback reminder) and 1068 (sync), carried both as the
 * PendingIntent request code and as an intent extra. Each schedule/cancel pair must build the same
 * PendingIntent so that cancelling finds the alarm set earlier. When a sync alarm fires with no
 * network, onReceive sets a hold flag in default shared preferences instead of starting
 * SchedulerService. cancelSync clears that flag, and NetworkStatusChangeReceiver reads it.
 */
package com.j.velvatix.presentation.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.j.velvatix.presentation.notification.NotificationHelper;
import com.j.velvatix.presentation.service.SchedulerService;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    public static void scheduleComebackAlarm(Context context) {
        Logger.log("Alarm", "Alarm remind comeback set");
        // Get alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Define intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra_request_code", 1067);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1067, intent, 0);
        // Random interval of roughly 104 to 120 hours
        long interval = (long) (Math.random() * 5.616E07 + 3.744E08);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pIntent);
    }


    public static void cancelComebackAlarm(Context context) {
        Logger.log("Alarm", "Alarm remind comeback canceled");
        // Get alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Define intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra_request_code", 1067);
        // Request code 1067 must match scheduleComebackAlarm, since AlarmManager.cancel removes
        // only the alarms whose PendingIntent matches this one.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1067, intent, 0);
        // Cancel the alarm
        alarmManager.cancel(pIntent);
    }

    public static void scheduleSync(Context context) {

        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Check if to set alarm
        int freq = Integer.parseInt(mSharedPref.getString("sync_frequency", "-1"));
        if(freq <= 0) {
            cancelSync(context);
            return;
        } else {
            Logger.log("Alarm", "Alarm set");
        }
        // Get alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Define intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra_request_code", 1068);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1068, intent, 0);
        // Converts minutes to milliseconds; for example the 1440 written by
        // AppUtils.resetDefaultPreferences gives 86,400,000 ms, one day between syncs.
        long interval = freq * 60 * 1000;
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pIntent);
    }

    public static void cancelSync(Context context) {
        Logger.log("Alarm", "Alarm canceled");
        // Get alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Define intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra_request_code", 1068);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 1068, intent, 0);
        // Cancel the alarm
        alarmManager.cancel(pIntent);
        // Clear the held update flag
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPref.edit();
        // Clearing the hold means NetworkStatusChangeReceiver will not start a held update after
        // syncing has been switched off.
        editor.putBoolean("com.j.velvatix.PREF_KEY_CHANNEL_UPDATE_HOLD", false);
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Alarm", "Alarm ringing");

        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing extra falls back to 1068, so an intent without it is treated as a sync alarm;
        // any other code is ignored.
        int requestCode = intent.getIntExtra("extra_request_code", 1068);
        if(requestCode == 1068) {
            // Only sync if network available
            if (AppUtils.isNetworkAvailable(context)) {
                // Launch service
                context.startService(new Intent(context, SchedulerService.class));
                // Save last sync time
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putLong("com.j.velvatix.PREF_KEY_LAST_SYNC_DATE", Calendar.getInstance().getTimeInMillis());
                editor.apply();
            } else {
                // Hold update
                SharedPreferences.Editor editor = mSharedPref.edit();
                // NetworkStatusChangeReceiver starts SchedulerService and clears this flag the
                // next time it receives a broadcast.
                editor.putBoolean("com.j.velvatix.PREF_KEY_CHANNEL_UPDATE_HOLD", true);
                editor.apply();
            }
        } else if(requestCode == 1067) {
            // Show comeback notification
            NotificationHelper.showComebackNotification(context);
            // Cancelling and then scheduling replaces the repeating alarm with one built on a
            // freshly drawn random interval, so each reminder period differs.
            cancelComebackAlarm(context);
            scheduleComebackAlarm(context);
        }
    }
}
