/*
 * Downloads episode audio files in a bound service, running at most maxConcurrent transfers
 * through Ion and queueing the rest. download checks the network preference and the episode, then
 * either starts a transfer into the app's downloads directory or adds the episode to pendingQueue.
 * Each finished transfer frees its slot and pulls the next queued episode before reporting. A
 * successful file is recorded on the episode and saved through EpisodeObjectPresenter, and start,
 * progress, completion and error are posted as events on the shared EventBus. The limit defaults
 * to zero, so setMaxConcurrent must raise it before anything starts.
 */
package com.j.velvatix.presentation.service;

import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.j.velvatix.R;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.presenter.episode.EpisodeObjectPresenter;
import com.j.velvatix.presentation.event.DownloadCompletedEvent;
import com.j.velvatix.presentation.event.DownloadErrorEvent;
import com.j.velvatix.presentation.event.DownloadStartedEvent;
import com.j.velvatix.presentation.event.EpisodeStateEvent;
import com.j.velvatix.presentation.event.Event;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.FileUtils;
import com.j.velvatix.presentation.util.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloaderServiceImpl extends DownloaderService {

    /**
     * Created on the first completed download and reused afterwards.
     */
    private EpisodeStore episodeDao;
    /**
     * Maps each episode being transferred to its Ion future; the completion callback removes the
     * entry on success and on failure alike, so an entry lasts from start to callback.
     */
    private ConcurrentHashMap<Episode, Future<File>> activeDownloads = new ConcurrentHashMap<>();
    /**
     * activeCount changes only through the synchronized helpers; maxConcurrent starts at 0, so
     * every download is queued until setMaxConcurrent raises it.
     */
    private int activeCount, maxConcurrent;
    /**
     * Episodes waiting for a free slot, in arrival order; only activeDownloads is checked for
     * duplicates, so the same episode can sit here more than once.
     */
    private ConcurrentLinkedQueue<Episode> pendingQueue = new ConcurrentLinkedQueue<>();

    /**
     * Hands bound clients this service instance.
     */
    private LocalBinder<DownloaderService> binder = new LocalBinder<DownloaderService>() {

        @Override
        public DownloaderService getService() {
            return getDownloaderService();
        }

        public DownloaderService getDownloaderService() {
            return DownloaderServiceImpl.this;
        }
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // queued episodes, held only in memory, are gone then.
        return START_NOT_STICKY;
    }


    @Override
    public void setMaxConcurrent(int maxConcurrent){
        this.maxConcurrent = maxConcurrent;
    }

    @Override
    public void download(final Episode episode) {
        // The network check runs first, so with no allowed connection even a null or URL-less
        // episode only produces a toast and no error event.
        if (!checkNetworkAllowed())
            return;
        if (episode == null) {
            postEvent(new DownloadErrorEvent(episode, "Episode is null"));
            return;
        }
        // TextUtils.isEmpty covers both a null and an empty enclosure URL, and the episode is
        // rejected before any slot is taken.
        if (TextUtils.isEmpty(episode.getEnclosure())) {
            postEvent(new DownloadErrorEvent(episode, "Episode file url is empty"));
            return;
        }
        // An episode still keyed in activeDownloads is being downloaded, so it is skipped.
        if (!activeDownloads.containsKey(episode)) {
            // With maxConcurrent 2 and two transfers running, a third episode goes to pendingQueue
            // and waits for a completion callback to start it.
            if (activeCount < maxConcurrent) {
                incrementActive();
                // The name is the sanitized title plus an extension taken from the enclosure URL
                // and type, so episodes whose title and extension match share one path.
                String filename = FileUtils.sanitizeFileName(episode.getTitle())
                        + "." + FileUtils.getFileExtension(episode.getEnclosure(), episode.getType());

                File file = new FileUtils.FilePathBuilder(getApplicationContext())
                        .appendDirectory("downloads")
                        .setFileName(filename)
                        .getFile();
                // The future is stored as soon as the request is issued, so another download call
                // for the same episode is ignored while it runs.
                activeDownloads.put(episode,
                                Ion.with(getApplicationContext())
                                .load(episode.getEnclosure())
                                .progressHandler(new ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        // Percent is downloaded * 100 / total in floating point,
                                        // truncated to int: 512 of 2048 bytes gives 25.
                                        postEvent(new EpisodeStateEvent(episode, (int) (downloaded * 100f / total)));
                                    }
                                })
                                .write(file)
                                .setCallback(new FutureCallback<File>() {
                                  @Override
                                  public void onCompleted(Exception e, File file) {
                                      if (e == null) {
                                          // The slot is freed and the next queued episode started
                                          // before the episode is saved, so saving does not hold
                                          // up the queue.
                                          activeDownloads.remove(episode);
                                          decrementActive();
                                          startNextIfAvailable();
                                          onDownloadComplete(episode, file);
                                      } else {
                                          // free the slot so the queue and a later retry can go on
                                          activeDownloads.remove(episode);
                                          decrementActive();
                                          startNextIfAvailable();
                                          postEvent(new DownloadErrorEvent(episode, e.getMessage()));
                                          Logger.log("English Podcast", "Error download. "+e.getMessage()+"\n" + Logger.getStackTraceString(e));
                                     }
                                  }
                              })
                );

                // Posted only for transfers that actually start, never for queued episodes.
                postEvent(new DownloadStartedEvent(episode));
            } else {
                pendingQueue.add(episode);
            }
        }
    }

    /**
     * Records the file path and a 100 percent mark on the episode, then persists it; completion is
     * posted only after the save succeeds, and a failed save is posted as a download error even
     * though the file is already on disk.
     */
    public void onDownloadComplete(final Episode episode, File file) {
        if (episodeDao == null) {
            episodeDao = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(getApplicationContext());
        }

        episode.setDownloadFile(file.getAbsolutePath());
        episode.setDownloadPercent(100);

        new EpisodeObjectPresenter(episodeDao).saveEpisode(episode, new LoadCallbacks.ResultCallback<Episode>() {
            @Override
            public void onSuccess(Episode episode) {
                postEvent(new DownloadCompletedEvent(episode));
            }

            @Override
            public void onError(ApiError error) {
                postEvent(new DownloadErrorEvent(episode, error.getMessage()));
            }
        });

    }

    @Override
    public void resumeDownloads() {
        // An episode that still finds every slot taken is queued again, so only the episodes
        // waiting now are taken.
        for (int i = pendingQueue.size(); i > 0; i--)
            download(pendingQueue.remove());
    }

    /**
     * Returns false after a toast when there is no connection or it does not match the
     * download_method preference: the default "wifi" needs Wi-Fi, "mobile" needs a mobile network,
     * and any other value accepts any connection.
     */
    private boolean checkNetworkAllowed() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, R.string.msg_network_disconnected);
            return false;
        }
        String method = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("download_method", "wifi");
        if (method.equals("wifi")) {
            if (!AppUtils.isOnWifi(this)) {
                AppUtils.showToast(this, R.string.msg_wifi_disconnected);
                return false;
            }
        } else if (method.equals("mobile")) {
            if (!AppUtils.isOnMobileNetwork(this)) {
                AppUtils.showToast(this, R.string.msg_mobile_network_disconnected);
                return false;
            }
        }

        return true;
    }

    private void postEvent(Event<? extends EventBus.EventSubscriber> event) {
        EventBus.getInstance().post(event);
    }

    /**
     * Synchronized so that concurrent increments and decrements cannot lose an update.
     */
    private synchronized void incrementActive() {
        activeCount++;
    }

    private synchronized void decrementActive() {
        activeCount--;
    }

    /**
     * Called right after decrementActive, so normally a slot is free; if none is, download puts
     * the episode back at the tail. An episode removed here while the network check fails is not
     * queued again, and only one queued episode is taken per finished transfer.
     */
    private void startNextIfAvailable() {
        if (activeCount <= maxConcurrent && !pendingQueue.isEmpty())
            download(pendingQueue.remove());
    }
}
