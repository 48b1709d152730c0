/*
 * Keeps playback progress for episodes and saves it in the background. Listeners on the event bus
 * turn each player event into a numbered message for a private handler thread. There,
 * handleMessage keeps one pending copy for each group of equal episodes and updates its play time,
 * state or remaining time; every event except a position change then starts an asynchronous save
 * through EpisodeListPresenter. start creates the store and handler before it registers the
 * listeners, and stop unregisters them, quits the thread, makes a final save and clears the store.
 */
package com.j.velvatix.presentation.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.presenter.episode.EpisodeListPresenter;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.EpisodeChangedEvent;
import com.j.velvatix.presentation.event.ErrorEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PausedEvent;
import com.j.velvatix.presentation.event.PlaybackStartedEvent;
import com.j.velvatix.presentation.event.PositionChangedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class EpisodeStateHandler implements Handler.Callback {

  private Context context;
  private Handler handler;
  private HandlerThread handlerThread;

  /**
   * Pending copies waiting to be saved; handleMessage adds to it and the save's success callback
   * removes from it, both on the handler thread.
   */
  private LinkedList<Episode> pendingEpisodes =
      new LinkedList<Episode>();

  private EpisodeStore episodeStore;

  public EpisodeStateHandler(Context context) {
    super();
    this.context = context;
  }

  /**
   * The handler exists before any listener registers, so no listener sends to a null handler.
   */
  public void start() {
    this.episodeStore =
        DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
    this.handlerThread =
        new HandlerThread(getClass().getSimpleName() + ":Handler");
    this.handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper(), this);
    EventBus.getInstance().register(episodeChangedListener,
        EpisodeChangedEvent.TYPE);
    EventBus.getInstance().register(playbackStartedListener,
        PlaybackStartedEvent.TYPE);
    EventBus.getInstance().register(positionChangedListener,
        PositionChangedEvent.TYPE);
    EventBus.getInstance().register(endedListener,
        EndedEvent.TYPE);
    EventBus.getInstance().register(pausedListener,
        PausedEvent.TYPE);
    EventBus.getInstance().register(errorListener,
        ErrorEvent.TYPE);
  }

  /**
   * Listeners are removed before the looper quits, so no later event is sent to a dead handler.
   * Quitting drops any messages still queued, and the final flush saves what the list holds at
   * that moment.
   */
  public void stop() {
    EventBus.getInstance().unregister(episodeChangedListener,
        EpisodeChangedEvent.TYPE);
    EventBus.getInstance().unregister(playbackStartedListener,
        PlaybackStartedEvent.TYPE);
    EventBus.getInstance().unregister(positionChangedListener,
        PositionChangedEvent.TYPE);
    EventBus.getInstance().unregister(endedListener,
        EndedEvent.TYPE);
    EventBus.getInstance().unregister(pausedListener,
        PausedEvent.TYPE);
    EventBus.getInstance().unregister(errorListener,
        ErrorEvent.TYPE);
    if (this.handlerThread != null) {
      handlerThread.quit();
    }
    flushPending();
    if (this.episodeStore != null) {
      this.episodeStore.clear();
    }
  }

  /**
   * Saves a copy in the background. The saved episodes leave the list only on success, back on
   * the handler thread, so a failed save keeps them for the next flush.
   */
  private void flushPending() {
    if (this.pendingEpisodes.size() == 0) {
      return;
    }
    // The copy gives the background task a fixed set of episodes while the handler thread goes on
    // adding to the live list.
    final List<Episode> saving = new ArrayList<Episode>(pendingEpisodes);
    new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        new EpisodeListPresenter(episodeStore).saveEpisodes(
            saving, new LoadCallbacks.ListResultCallback() {

              @Override
              public void onSuccess(List result) {

                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    pendingEpisodes.removeAll(saving);
                  }
                });

              }

              @Override
              public void onError(ApiError error) {

              }
            });

        return null;
      }

    }.execute();
  }

  /**
   * Each listener only forwards the event's episode as a message, so all list work happens on the
   * handler thread; the message numbers match the cases in handleMessage.
   */
  private PlaybackStartedEvent.PlaybackStartedListener playbackStartedListener =
      new PlaybackStartedEvent.PlaybackStartedListener() {

    @Override
    public void handle(PlaybackStartedEvent event) {
      handler.obtainMessage(2, event.getEpisode()).sendToTarget();

    }
  };

  private PositionChangedEvent.PositionChangedListener positionChangedListener =
      new PositionChangedEvent.PositionChangedListener() {

        @Override
        public void onPositionChanged(PositionChangedEvent event, long position,
            long duration) {
          // Skips a null episode and any reading where position exceeds duration, which would
          // leave a negative remainder. For example, duration 60000 and position 15000 store 45000
          // on the event's episode before it is sent.
          if (event.getEpisode() != null && duration >= position) {
            event.getEpisode().setDurationLeft(duration - position);
            handler.obtainMessage(3, event.getEpisode()).sendToTarget();

          }

        }
      };

  private PausedEvent.PlayerPausedListener pausedListener =
      new PausedEvent.PlayerPausedListener() {

        @Override
        public void handle(PausedEvent event) {
          handler.obtainMessage(5, event.getEpisode()).sendToTarget();

        }
      };

  private EndedEvent.EndedListener endedListener =
      new EndedEvent.EndedListener() {

        @Override
        public void handle(EndedEvent event) {
          handler.obtainMessage(4, event.getEpisode()).sendToTarget();

        }
      };

  private ErrorEvent.ErrorListener errorListener =
      new ErrorEvent.ErrorListener() {

        @Override
        public void handle(ErrorEvent event) {
          handler.obtainMessage(6, event.getEpisode()).sendToTarget();

        }
      };

  private EpisodeChangedEvent.EpisodeChangedListener episodeChangedListener =
      new EpisodeChangedEvent.EpisodeChangedListener() {

    @Override
    public void handle(EpisodeChangedEvent event) {
      handler.obtainMessage(1, event.getEpisode()).sendToTarget();

    }
  };

  @Override
  public boolean handleMessage(Message msg) {

    Episode episode = null;
    // Messages without an Episode, including those carrying a null episode, fall through
    // untouched.
    if (msg.obj instanceof Episode) {
      episode = (Episode) msg.obj;
    }
    if (episode != null) {
      Episode pending;
      // Episodes are matched with equals: the first equal copy in the list takes every later
      // change, so different objects for the same episode share one pending entry.
      if (!pendingEpisodes.contains(episode)) {
        pendingEpisodes.add(episode);
        pending = episode;
      } else {
        pending =
            pendingEpisodes.get(pendingEpisodes.indexOf(episode));
      }
      switch (msg.what) {
        // episode changed
        case 1: {
          // The episode was added to the list just above, so this flush saves it.
          flushPending();
          break;
        }
        // playback started
        case 2: {
          // The play time and state go onto the pending copy, which is the one that gets saved,
          // not onto the incoming object.
          pending.setLastPlayTime(new Date());
          pending.setState(1);
          flushPending();
          break;
        }
        // position changed
        case 3: {
          // Only the remaining time is copied and nothing is saved here; the value is written by
          // the next event that flushes.
          pending.setDurationLeft(episode.getDurationLeft());
          break;
        }
        // playback ended
        case 4: {
          pending.setState(2);
          flushPending();
          break;
        }
        // paused or error
        case 5:
        case 6: {
          flushPending();
          break;
        }
      }
    }

    // Returning false lets the Handler run its own handleMessage as well, and for a plain Handler
    // that does nothing.
    return false;
  }

}
