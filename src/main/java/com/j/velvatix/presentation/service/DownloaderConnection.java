/*
 * Process-wide bridge between callers and the download service. bind starts and binds the service
 * while it is not yet bound, and enqueue checks connectivity and the stored network preference
 * before it either hands the episode to the service or holds it in a pending queue. When the
 * binder arrives, the connection sets the concurrency limit to three and drains that queue;
 * resumeDownloads drains it again later. bind must run before enqueue, because the checks and
 * toasts use the stored context, which is null until then.
 */
package com.j.velvatix.presentation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.util.AppUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloaderConnection implements Downloader {

  /**
   * Application context taken from whatever the caller passes, so the singleton does not hold on
   * to an Activity.
   */
  private Context context;
  private DownloaderService service;
  private boolean bound;
  /**
   * Set once on the first connection and never cleared, so a reconnect does not reapply the limit
   * or drain the queue; bound, by contrast, turns false on disconnect.
   */
  private boolean ready;

  /**
   * Thread-safe queue holding episodes that the network checks refused or that arrived before the
   * binder.
   */
  private ConcurrentLinkedQueue<Episode> pendingEpisodes =
      new ConcurrentLinkedQueue<Episode>();

  private static DownloaderConnection instance = new DownloaderConnection();

  private DownloaderConnection() {

  }

  public static DownloaderConnection getInstance() {
    return instance;
  }

  /**
   * The context is replaced on every call, but start and bind happen only while not bound.
   * startService keeps the service running apart from the binding, and bindService delivers the
   * binder to connection.
   */
  public DownloaderConnection bind(Context context) {
    this.context = context.getApplicationContext();
    if (!bound) {
      Intent intent = DownloaderIntents.createIntent(this.context);
      this.context.startService(intent);
      this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    return this;
  }

  private ServiceConnection connection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast holds only if the bound service returns a LocalBinder from onBind.
      LocalBinder binder = (LocalBinder) service;
      bound = true;
      DownloaderConnection.this.service = (DownloaderService) binder.getService();
      if (!ready) {
        onServiceReady();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      bound = false;

    }
  };

  private void onServiceReady() {
    ready = true;
    service.setMaxConcurrent(3);
    if (hasPending()) {
      drainPending();
    }
  }

  private boolean hasPending() {
    return pendingEpisodes != null && pendingEpisodes.size() > 0;
  }

  private void drainPending() {
    // Re-enqueueing runs the network checks again; an episode they still refuse is held again,
    // so only the episodes pending now are taken.
    for (int i = pendingEpisodes.size(); i > 0; i--) {
      enqueue(pendingEpisodes.remove());
    }
  }

  /**
   * contains compares with equals, so an equal episode that is already waiting is not added a
   * second time.
   */
  private void hold(Episode episode) {
    if (!pendingEpisodes.contains(episode)) {
      pendingEpisodes.add(episode);
    }
  }

  /**
   * Returns false with a toast when offline, or when "download_method" ("wifi" by default) does
   * not match the current network; the episode is then held until resumeDownloads. Before
   * binding, each equal episode is queued once and true is returned.
   */
  @Override
  public boolean enqueue(Episode episode) {
    // The three checks run in order, and each refusal holds the episode. Any preference other than
    // "wifi" or "mobile" passes after the connectivity check alone; for example, "any" on a mobile
    // network goes straight on to the bound check.
    if (!AppUtils.isNetworkAvailable(context)) {
      AppUtils.showToast(context, R.string.msg_network_disconnected);
      hold(episode);
      return false;
    }
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    String downloadPref =
        prefs.getString("download_method", "wifi");
    if (downloadPref.equals("wifi")
        && !AppUtils.isOnWifi(context)) {
      AppUtils.showToast(context, R.string.msg_wifi_disconnected);
      hold(episode);
      return false;
    }
    if (downloadPref.equals("mobile")
        && !AppUtils.isOnMobileNetwork(context)) {
      AppUtils.showToast(context, R.string.msg_mobile_network_disconnected);
      hold(episode);
      return false;
    }

    // An episode held here is sent to the service in onServiceReady once the binder arrives.
    if (bound) {
      service.download(episode);
    } else {
      // Put to pending list
      hold(episode);
    }
    return true;
  }

  @Override
  public void resumeDownloads() {
    // Does nothing until bound. Held episodes are re-checked and sent first; any that are still
    // refused stay held, and then the service resumes its own work.
    if (bound) {
      drainPending();
      service.resumeDownloads();
    }
  }
}
