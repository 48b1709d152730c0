/*
 * On every broadcast, whatever its intent, this receiver first checks the update-hold flag that
 * AlarmReceiver sets. If the flag is set, it starts SchedulerService and clears the flag; then it
 * asks the Downloader from DownloaderLocator to resume downloads.
 */
package com.j.velvatix.presentation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.j.velvatix.presentation.service.Downloader;
import com.j.velvatix.presentation.service.DownloaderLocator;
import com.j.velvatix.presentation.service.SchedulerService;

public class NetworkStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        scheduleUpdateIfHeld(context);
        runSchedulerTasks(context);
    }

    public void scheduleUpdateIfHeld(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(sharedPreferences.getBoolean("com.j.velvatix.PREF_KEY_CHANNEL_UPDATE_HOLD", false)) {
            context.startService(new Intent(context, SchedulerService.class));

            // Clear hold
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Clearing the flag right after starting the service means each held update is started
            // once, not again on every later broadcast.
            editor.putBoolean("com.j.velvatix.PREF_KEY_CHANNEL_UPDATE_HOLD", false);
            editor.apply();
        }
    }

    public void runSchedulerTasks(Context context) {
        // Runs on every broadcast, whether or not an update was held.
        Downloader downloader = DownloaderLocator.get(context);
        downloader.resumeDownloads();
    }



}
