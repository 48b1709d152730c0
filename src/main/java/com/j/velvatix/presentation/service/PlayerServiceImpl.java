/*
 * A bound, sticky playback service built on ExoPlayer. play prepares a new sample source and
 * renderers for each episode, either audio only or video plus audio. The player listener turns
 * state changes into bus events, which EpisodeStateHandler saves and other subscribers observe.
 * While playback runs, a background ticker posts position and duration every 300 ms. Audio focus,
 * the unplug broadcast receiver and the player notification follow play, pause, stop and errors.
 * The event objects are created once in onCreate and changed for each episode, so subscribers
 * always receive the same instances.
 */
package com.j.velvatix.presentation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.source.DefaultSampleSource;
import com.google.android.exoplayer.source.FrameworkSampleExtractor;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.event.BufferingEvent;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.EpisodeChangedEvent;
import com.j.velvatix.presentation.event.ErrorEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PausedEvent;
import com.j.velvatix.presentation.event.PlaybackStartedEvent;
import com.j.velvatix.presentation.event.PositionChangedEvent;
import com.j.velvatix.presentation.notification.NotificationHelper;
import com.j.velvatix.presentation.util.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerServiceImpl extends PlayerService {

  /**
   * Created in initialize and set to null only by shutdown, which is why most methods check it
   * first.
   */
  private ExoPlayer player;
  private EpisodeStateHandler episodeStateHandler;
  private Episode currentEpisode;

  /**
   * Copies playWhenReady each time the player reaches the ready state; pause, stop, end of
   * playback and errors force it to false.
   */
  private boolean playing;
  private PositionTicker positionTicker = new PositionTicker();
  /**
   * At most one ticker thread runs at a time; a null value here means none is running.
   */
  private Thread positionThread;


  private TrackRenderer audioRenderer;
  private TrackRenderer videoRenderer;

  private EpisodeChangedEvent episodeChangedEvent;
  private BufferingEvent bufferingEvent;
  private PlaybackStartedEvent playbackStartedEvent;
  private PausedEvent pausedEvent;
  private EndedEvent endedEvent;
  private ErrorEvent errorEvent;
  private PositionChangedEvent positionChangedEvent;

  private RenderProvider renderProvider;
  private AudioManager audioManager;
  private boolean receiverRegistered;

  /**
   * getService returns this instance, so a caller in the same process calls the service's methods
   * directly.
   */
  private LocalBinder<PlayerService> binder = new LocalBinder() {
    @Override
    public Object getService() {
      return service();
    }

    public PlayerService service() {
      return PlayerServiceImpl.this;
    }
  };

  private ExoPlayer.Listener playerListener = new ExoPlayer.Listener() {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Callbacks that arrive after shutdown has released the player are ignored.
      if (PlayerServiceImpl.this.player == null) {
        return;
      }
      switch (playbackState) {
        // buffering
        case 3: {
          Logger.log("English Podcast", "Player buffering "
              + PlayerServiceImpl.this.player.getBufferedPercentage());
          PlayerServiceImpl.this.bufferingEvent
              .setPercent(PlayerServiceImpl.this.player.getBufferedPercentage());
          EventBus.getInstance().post(PlayerServiceImpl.this.bufferingEvent);
          break;
        }
        // ended
        case 5: {
          PlayerServiceImpl.this.playing = false;
          Logger.log("English Podcast", "Player ended");
          EventBus.getInstance().post(PlayerServiceImpl.this.endedEvent);
          stopPositionTicker();
          break;
        }
        // ready
        case 4: {
          // A ready player can be either playing or paused, so playWhenReady decides which event
          // updatePlaybackState posts.
          PlayerServiceImpl.this.playing = PlayerServiceImpl.this.player.getPlayWhenReady();
          Logger.log("English Podcast", "Player playing "
              + PlayerServiceImpl.this.playing);
          updatePlaybackState();
          break;
        }
        // preparing
        case 2: {
          Logger.log("English Podcast", "Player preparing");
          PlayerServiceImpl.this.episodeChangedEvent
              .setEpisode(currentEpisode);
          EventBus.getInstance().post(
              PlayerServiceImpl.this.episodeChangedEvent);
          break;
        }
      }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // Besides the error event, it releases focus and the unplug receiver, then removes the
      // notification three seconds later if playback has not restarted.
      playing = false;
      EventBus.getInstance().post(errorEvent);
      stopPositionTicker();
      unregisterNoisyReceiver();
      abandonAudioFocus();
      scheduleStopIfPaused();
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }
  };

  @Override
  public void play(Episode episode) {

    // A null episode is ignored, and whatever is already loaded stays as it is.
    if (episode == null) {
      return;
    }
    stopPositionTicker();

    currentEpisode = episode;

    // 2 adds a video renderer, 1 plays audio only
    int type = currentEpisode.getMediaType() == 1 ? 2 : 1;

    // Rewinds and stops the previous episode before the new source is prepared. stop also cancels
    // the notification and gives up audio focus, which requestAudioFocus further down takes back.
    seekTo(0);
    stop();

    FrameworkSampleExtractor extractor =
        new FrameworkSampleExtractor(getApplicationContext(),
            getPlayableUri(episode), null);

    DefaultSampleSource sampleSource =
        new DefaultSampleSource(extractor, type);

    audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);
    videoRenderer = null;
    if (type == 2) {
      // The video renderer needs the provider's object, so for video media setRenderProvider must
      // come first; otherwise play throws IllegalStateException.
      videoRenderer = new MediaCodecVideoTrackRenderer(sampleSource, 1);
      player.prepare(videoRenderer, audioRenderer);
      if (renderProvider != null) {
        player.sendMessage(videoRenderer, 1,
            renderProvider.provideRenderer());
      } else {
        throw new IllegalStateException(
            "Render must be set before this call because of type "
                + episode.getType());
      }
    } else {
      player.prepare(audioRenderer);
    }
    requestAudioFocus();

    // Every reused event is pointed at the new episode here, because initialize created them with
    // no episode.
    episodeChangedEvent.setEpisode(episode);
    playbackStartedEvent.setEpisode(episode);
    errorEvent.setEpisode(episode);
    pausedEvent.setEpisode(episode);
    endedEvent.setEpisode(episode);
    positionChangedEvent.setEpisode(episode);
    EventBus.getInstance().post(episodeChangedEvent);
    NotificationHelper
        .showPlayerNotification(this, currentEpisode, isPlaying());
    Logger.log("English Podcast", "Init " + episode.getEnclosure());
  }

  /**
   * Prefers the downloaded file while it still exists on disk. For example, a download path whose
   * file was deleted falls back to the enclosure URL.
   */
  private Uri getPlayableUri(Episode episode) {
    if (episode.getDownloadFile() != null) {
      File localFile = new File(episode.getDownloadFile());
      return localFile.exists() ? Uri.parse(episode.getDownloadFile())
          : Uri.parse(episode.getEnclosure());
    }
    return Uri.parse(episode.getEnclosure());
  }

  @Override
  public void resume() {
    if (player != null) {
      player.setPlayWhenReady(true);
    }
    // startPositionTicker only clears the cancel flag when a thread is already running, so
    // resuming twice does not start a second thread.
    startPositionTicker();
    requestAudioFocus();
  }

  @Override
  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
    playing = false;
    stopPositionTicker();
    abandonAudioFocus();
  }

  @Override
  public void stop() {
    if (player != null) {
      player.stop();
    }

    playing = false;
    stopPositionTicker();
    abandonAudioFocus();
    NotificationHelper.cancelPlayerNotification(this);
  }

  @Override
  public void seekTo(long position) {
    // Posts the position read back from the player, so listeners see a seek right away instead of
    // on the next tick.
    if (player != null) {
      player.seekTo(position);
      positionChangedEvent.setPosition(this.player.getCurrentPosition());
      EventBus.getInstance().post(this.positionChangedEvent);
    }
  }

  @Override
  public void clear() {

    // Both calls stop the ticker, and clearing currentEpisode makes isReady return false until the
    // next play.
    pause();
    stop();
    currentEpisode = null;
  }

  @Override
  public void setRenderProvider(RenderProvider provider) {
    this.renderProvider = provider;
  }

  @Override
  public boolean isReady() {
    return currentEpisode != null && player != null;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public long getDuration() {
    // Any reading that is not above zero, such as an unknown duration before the media is
    // prepared, is reported as 0.
    return player != null && player.getDuration() > 0
        ? player.getDuration()
        : 0;
  }

  @Override
  public long getPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return this.binder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The intent is null when the system restarts this sticky service. Only intents carrying the
    // notification category are routed to handleNotificationAction; a plain start does nothing
    // more.
    if (intent != null && intent.getCategories() != null && intent
        .getCategories().contains(
            "com.angolix.englishpodcast.notificationPlayerService")) {
      handleNotificationAction(intent);
    }
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initialize();
  }

  @Override
  public void onDestroy() {
    shutdown();
    super.onDestroy();
    Logger.log("English Podcast", "Service destroyed");
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    shutdown();
    super.onTaskRemoved(rootIntent);
    Logger.log("English Podcast", "Service task removed");
  }

  private void handleNotificationAction(Intent intent) {
    String action = intent.getAction();
    Logger.log("English Podcast", "Notification action " + action);
    if ("playerPlay".equals(action)) {
      PlayerLocator.get(this).togglePlayback();
    } else if ("playerNext".equals(action)) {
      PlayerLocator.get(this).playNext();
    } else if ("playerBack".equals(action)) {
      PlayerLocator.get(this).playPrevious();
    }
  }

  /**
   * Both onDestroy and onTaskRemoved call this, so it can run twice; the player is set to null and
   * the receiver flag is cleared, so the second pass skips the release and the unregister.
   */
  private void shutdown() {
    // The ticker stops first, so it neither outlives the service nor reads a released player.
    stopPositionTicker();
    if (player != null) {
      player.release();
      player = null;
    }
    NotificationHelper.cancelPlayerNotification(this);
    // Stopping the state handler also makes its final save of pending episodes.
    PlayerLocator.get(getApplicationContext()).disconnect();
    if (episodeStateHandler != null) {
      episodeStateHandler.stop();
    }
    unregisterNoisyReceiver();
    abandonAudioFocus();
    Logger.log("English Podcast", "Saved last playing list");
  }

  private void initialize() {
    if (player == null) {
      // The argument is the number of renderers, which covers video plus audio.
      player = ExoPlayer.Factory.newInstance(2);
      player.addListener(playerListener);
    }
    episodeChangedEvent = new EpisodeChangedEvent();
    bufferingEvent = new BufferingEvent(0);

    // currentEpisode is still null at creation, so these events start without an episode until
    // play sets one.
    playbackStartedEvent = new PlaybackStartedEvent(currentEpisode);
    endedEvent = new EndedEvent(currentEpisode);
    errorEvent = new ErrorEvent(currentEpisode);
    pausedEvent = new PausedEvent(currentEpisode);

    positionChangedEvent = new PositionChangedEvent(currentEpisode);

    episodeStateHandler =
        new EpisodeStateHandler(getApplicationContext());
    episodeStateHandler.start();
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
  }

  private class PositionTicker implements Runnable {

    /**
     * Written by the thread that stops the ticker and read by the ticker thread; the atomic makes
     * the change visible across threads.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    public PositionTicker() {
    }

    public void cancel() {
      this.cancelled.set(true);
    }

    public void reset() {
      this.cancelled.set(false);
    }

    @Override
    public void run() {
      // The flag is checked once per pass, so the loop ends within one 300 ms sleep of cancel, and
      // the guarded getters make reads on a missing player return 0.
      while (!this.cancelled.get()) {

        if (player != null && positionChangedEvent != null) {
          positionChangedEvent.setDuration(getDuration());
          positionChangedEvent.setPosition(getPosition());
          EventBus.getInstance().post(positionChangedEvent);
        }
        try {
          Thread.sleep(300L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void startPositionTicker() {

    // Reusing a ticker means only clearing its flag; a fresh one is made after stopPositionTicker
    // has set it to null.
    if (positionTicker != null) {
      this.positionTicker.reset();
    } else {
      this.positionTicker = new PositionTicker();
    }

    if (positionThread == null) {
      this.positionThread = new Thread(this.positionTicker);
      this.positionThread.start();
    }
  }

  private void stopPositionTicker() {
    if (positionTicker != null && positionThread != null) {
      // join blocks the caller until the loop sees the flag, which can take up to one sleep.
      // Clearing both fields lets the next start create a new ticker and a new thread.
      this.positionTicker.cancel();
      positionTicker = null;
      try {
        positionThread.join();
        positionThread = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private void setVolume(final float volume) {
    // Passes the volume to the audio renderer as a message; the focus listener calls it only once
    // it has checked that the player exists.
    player.sendMessage(audioRenderer, 1, volume);
  }

  private AudioManager.OnAudioFocusChangeListener focusListener =
      new AudioFocusListener();

  private BroadcastReceiver noisyReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
              .getAction())) {
            // When the output is about to switch to the speaker, as when headphones are unplugged,
            // playback pauses; the ready callback then updates playing and the notification.
            if (player != null) {
              player.setPlayWhenReady(false);
            }
          }
        }
      };

  private class AudioFocusListener implements
      AudioManager.OnAudioFocusChangeListener {

    /**
     * The last focus change seen, which lets AUDIOFOCUS_GAIN tell a transient loss apart from
     * other losses.
     */
    private int lastFocusChange;

    @Override
    public void onAudioFocusChange(int focusChange) {
      if (PlayerServiceImpl.this.player != null) {
        switch (focusChange) {
          case AudioManager.AUDIOFOCUS_LOSS: {
            Logger.log("English Podcast", "AUDIOFOCUS_LOSS");
            pause();
            lastFocusChange = AudioManager.AUDIOFOCUS_LOSS;
            break;
          }
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
            Logger.log("English Podcast", "AUDIOFOCUS_LOSS_TRANSIENT");
            // A transient loss only stops the player and keeps audio focus, so the coming gain can
            // resume playback.
            PlayerServiceImpl.this.player.setPlayWhenReady(false);
            lastFocusChange = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            break;
          }
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
            Logger.log("English Podcast",
                "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            // Ducks to 0.1 only while playing; the gain case restores 1.0.
            if (isPlaying()) {
              setVolume(0.1f);
            }
            lastFocusChange = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            break;
          }
          case AudioManager.AUDIOFOCUS_GAIN: {
            Logger.log("English Podcast", "AUDIOFOCUS_GAIN");
            setVolume(1.0f);
            // Resumes when isPlaying is false, which is always the case after a full loss, or
            // after a transient loss even if playing still reads true.
            if (!isPlaying()
                || lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

              resume();
            }
            lastFocusChange = AudioManager.AUDIOFOCUS_GAIN;
            break;
          }
        }
      }
    }
  }

  private void updatePlaybackState() {
    // Runs only from the ready state. Playing stores the duration on the episode, starts the
    // ticker and registers the unplug receiver; paused reverses the ticker and the receiver.
    if (playing) {
      currentEpisode.setDuration(player.getDuration());
      EventBus.getInstance().post(playbackStartedEvent);
      startPositionTicker();
      registerNoisyReceiver();
    } else {
      EventBus.getInstance().post(pausedEvent);
      stopPositionTicker();
      unregisterNoisyReceiver();
    }
    NotificationHelper.showPlayerNotification(this, currentEpisode,
        isPlaying());
  }

  private void scheduleStopIfPaused() {
    // The notification stays for 3000 ms so that quick retries keep it, and is removed then only
    // if playback has not restarted.
    BackgroundExecutor.getInstance().postDelayed(new Runnable() {

      @Override
      public void run() {
        if (!PlayerServiceImpl.this.isPlaying()) {
          NotificationHelper
              .cancelPlayerNotification(getApplicationContext());
        }

      }

    }, 3000);
  }

  private void requestAudioFocus() {
    // Requests lasting focus on the music stream, with focusListener receiving later changes.
    audioManager.requestAudioFocus(focusListener,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
  }

  private void abandonAudioFocus() {
    audioManager.abandonAudioFocus(focusListener);
  }

  private void registerNoisyReceiver() {
    registerReceiver(noisyReceiver, new IntentFilter(
        AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    receiverRegistered = true;
  }

  private void unregisterNoisyReceiver() {
    // The flag prevents unregistering a receiver that was never registered, which Android rejects
    // with IllegalArgumentException.
    if (receiverRegistered) {
      unregisterReceiver(noisyReceiver);
      receiverRegistered = false;
    }
  }
}
