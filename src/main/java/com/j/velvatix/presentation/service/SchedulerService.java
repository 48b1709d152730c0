/*
 * Started service that counts new episodes each time it is started. It stores the current time as
 * the last sync date, asks ChannelUpdater for the count, and when the count is positive shows a
 * notification from a background thread and posts a RefreshEvent. It returns START_NOT_STICKY, so
 * the system does not recreate it after killing it; binding hands back the service itself.
 */
package com.j.velvatix.presentation.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.notification.NotificationHelper;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.Logger;

import java.util.Calendar;

public class SchedulerService extends Service {

  private LocalBinder binder = new LocalBinder() {

    @Override
    public Object getService() {
      return SchedulerService.this;
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.log("Scheduler", "Service created");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.log("Scheduler", "Schedule service started");
    updateChannels();
    onIdle();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {

    return binder;
  }

  private void updateChannels() {
    Logger.log("Scheduler", "Do update channels");
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(this);
    Editor editor = prefs.edit();
    // The time is stored in epoch milliseconds and committed synchronously before the count
    // starts, so it is recorded even when the count finds nothing.
    editor.putLong("com.j.velvatix.PREF_KEY_LAST_SYNC_DATE",
        Calendar.getInstance().getTime().getTime()).commit();
    ChannelUpdater.countNewEpisodes(this, new ChannelUpdater.NewCountCallback() {

      @Override
      public void onResult(int count) {
        // A count of zero or below changes nothing: no notification and no refresh.
        if (count > 0) {
          notifyNewEpisodes(count);
          RefreshEvent refreshEvent = new RefreshEvent();
          EventBus.getInstance().post(refreshEvent);
        }

      }
    });
  }

  private void onIdle() {
  }

  private void notifyNewEpisodes(final int count) {
    BackgroundExecutor.getInstance().execute(new Runnable() {

      @Override
      public void run() {
        // For example, a count of 3 gives "Interesting! 3 new episode(s) found."
        String msg =
            String.format("Interesting! %d new episode(s) found.", count);
        NotificationHelper.showNewEpisodeNotification(
            SchedulerService.this, msg);
      }
    });
  }
}
