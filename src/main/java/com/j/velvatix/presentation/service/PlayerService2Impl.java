/*
 * Plays one episode at a time through an Android MediaPlayer inside a bound, sticky service and
 * reports playback state on the shared EventBus. play builds the player on first use, pauses the
 * current episode and prepares the new source off the calling thread; onPrepared then starts
 * playback, the progress thread, the headphone receiver and the notification. A ProgressUpdater
 * thread posts the position every 300 ms while playing, and audio-focus callbacks pause, duck or
 * resume playback. Event objects are created once per player and mutated before each post.
 * releaseResources tears everything down when the service is destroyed or its task removed.
 */
package com.j.velvatix.presentation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;

import com.j.velvatix.data.model.Episode;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.presentation.event.BufferingEvent;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.ErrorEvent;
import com.j.velvatix.presentation.event.EpisodeChangedEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PausedEvent;
import com.j.velvatix.presentation.event.PlaybackStartedEvent;
import com.j.velvatix.presentation.event.PositionChangedEvent;
import com.j.velvatix.presentation.notification.NotificationHelper;
import com.j.velvatix.presentation.util.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerService2Impl extends PlayerService
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
        , MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private BufferingEvent bufferEvent;
    private PausedEvent pauseEvent;
    private ErrorEvent errorEvent;
    private EndedEvent completeEvent;
    private ErrorEvent stateEvent;
    private EpisodeStateHandler episodeStateHandler;
    private PlaybackStartedEvent startedEvent;
    private PositionChangedEvent positionEvent;
    private EpisodeChangedEvent episodeChangedEvent;
    private MediaPlayer mediaPlayer;
    private ProgressUpdater progressUpdater = new ProgressUpdater();
    private WifiManager.WifiLock wifiLock;
    /**
     * The episode loaded into the player; null before the first play and after clear, and pause
     * posts its event only when this is set.
     */
    private Episode currentEpisode;
    /**
     * The intended play state; isPlaying falls back to it when the player itself cannot be
     * queried.
     */
    private boolean playing;
    /**
     * Thread running progressUpdater; set by startUpdater and cleared only after a successful join
     * in stopUpdater.
     */
    private Thread playbackThread;
    private AudioManager audioManager;
    /**
     * Keeps noisyReceiver from being registered or unregistered twice.
     */
    private boolean receiverRegistered;

    private LocalBinder<PlayerService> binder = new LocalBinder<PlayerService>() {
        @Override
        public PlayerService getService() {
            return getPlayerService();
        }

        public PlayerService getPlayerService() {
            return PlayerService2Impl.this;
        }
    };
    /**
     * Pauses the player directly when audio is about to move to the speaker, as when headphones
     * are unplugged; the playing flag, updater and events are left untouched, so isPlaying reads
     * the player's own state.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (mediaPlayer != null)
                    mediaPlayer.pause();
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener();


    @Override
    public void play(final Episode episode) {
        // A null episode is ignored entirely.
        if (episode != null) {
            if (mediaPlayer == null)
                createPlayer();
            // Pausing first stops the updater, releases focus and posts the pause event for the
            // old episode, if there was one.
            pause();
            currentEpisode = episode;
            positionEvent.setEpisode(currentEpisode);
            // A streamed episode keeps Wi-Fi awake; the lock is let go when the service stops.
            if (isStreaming() && !wifiLock.isHeld())
                wifiLock.acquire();

            // Reset and prepare run off the calling thread. An exception is reported on the main
            // thread as a player error, since onPrepared is then never called.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // reset returns the player to the idle state so setDataSource is allowed
                        // whether or not a source was loaded before; prepareAsync returns at once
                        // and onPrepared starts playback.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(getApplicationContext(), getPlayableUri(currentEpisode));
                        mediaPlayer.prepareAsync();
                        requestAudioFocus();
                    } catch (Exception e) {
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                            }
                        });
                    }
                    return null;
                }
            }.execute();

            // Shown right away with the player's current state, normally paused here; onPrepared
            // refreshes it once playback starts.
            NotificationHelper.showPlayerNotification(this, currentEpisode, isPlaying());
            Logger.log("English Podcast", "Init " + episode.getEnclosure());
            Logger.log("English Podcast", "Player preparing");
                episodeChangedEvent.setEpisode(episode);
                EventBus.getInstance().post(episodeChangedEvent);

        }
    }

    /**
     * Uses the downloaded file when its path is recorded and the file exists; a missing file or no
     * path ends at the enclosure URL.
     */
    private Uri getPlayableUri(Episode currentEpisode) {
        if (currentEpisode.getDownloadFile() != null) {
            File file = new File(currentEpisode.getDownloadFile());
            if (file.exists())
                return Uri.parse(currentEpisode.getDownloadFile());
            else Uri.parse(currentEpisode.getEnclosure());
        }
        return Uri.parse(currentEpisode.getEnclosure());
    }

    @Override
    public void resume() {
        // playing is set true even with no player, so isPlaying then reports true through its
        // fallback.
        if (mediaPlayer != null)
            mediaPlayer.start();
        playing = true;
        startUpdater();
        requestAudioFocus();
        registerNoisyReceiver();
        startedEvent.setEpisode(currentEpisode);
        EventBus.getInstance().post(startedEvent);
        NotificationHelper.showPlayerNotification(getApplicationContext(), currentEpisode, isPlaying());
    }

    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        playing = false;
        stopUpdater();
        abandonAudioFocus();

        // With no current episode the player state is still reset, but nothing is posted or shown.
        if (currentEpisode != null) {
            pauseEvent.setEpisode(currentEpisode);
            EventBus.getInstance().post(pauseEvent);
            NotificationHelper.showPlayerNotification(getApplicationContext(), currentEpisode, isPlaying());
        }
    }

    @Override
    public void setRenderProvider(RenderProvider renderProvider) {
    }

    @Override
    public void stop() {
        // Unlike pause, stop posts no event and keeps currentEpisode, but it cancels the
        // notification.
        if (mediaPlayer != null)
            mediaPlayer.stop();
        playing = false;
        stopUpdater();
        abandonAudioFocus();
        NotificationHelper.cancelPlayerNotification(this);
    }

    @Override
    public void seekTo(long position) {
        // Seeking is skipped while the duration is unknown or not positive; the position is cast
        // to int milliseconds.
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            mediaPlayer.seekTo((int) position);
            positionEvent.setEpisode(currentEpisode);
            positionEvent.setPosition(mediaPlayer.getCurrentPosition());
            EventBus.getInstance().post(positionEvent);
        }

    }

    @Override
    public void clear() {
        // pause posts the paused event and stop cancels the notification; the episode is cleared
        // last so pause still has it.
        pause();
        stop();
        currentEpisode = null;
    }

    @Override
    public boolean isReady() {
        // True once play has created a player, even before preparation finishes.
        return currentEpisode != null && mediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        // mediaPlayer.isPlaying throws when the player is null or the call is invalid in its
        // current state, and the stored flag is returned instead.
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return playing;
        }
    }

    @Override
    public long getDuration() {
        // Returns 0 when there is no player or the duration is not positive, as for a stream of
        // unknown length.
        return mediaPlayer != null && mediaPlayer.getDuration() > 0 ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents carrying the notification category are handled as notification actions;
        // START_STICKY asks the system to recreate the service after killing it.
        if (intent != null && intent.getCategories() != null) {
            if (intent.getCategories().contains("com.angolix.englishpodcast.notificationPlayerService"))
                handleNotificationAction(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
        Logger.log("English Podcast", "Service destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        releaseResources();
        super.onTaskRemoved(rootIntent);
        Logger.log("English Podcast", "Service task removed");
    }

    /**
     * Maps the three notification action strings to the shared player controller; any other action
     * is ignored.
     */
    private void handleNotificationAction(Intent intent) {
        String action = intent.getAction();
        Logger.log("English Podcast", "Notification action " + action);

        if ("playerPlay".equals(action))
            PlayerLocator.get(this).togglePlayback();


        else if ("playerNext".equals(action))
            PlayerLocator.get(this).playNext();

        else if ("playerBack".equals(action))
            PlayerLocator.get(this).playPrevious();
    }

    private void releaseResources() {
        // The updater stops before release so it does not query a released player. Clearing the
        // field makes the next play() build a new player.
        stopUpdater();
        // Runs from both onTaskRemoved and onDestroy; the player, Wi-Fi lock and receiver steps
        // are guarded so a second pass skips them.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The held check is needed because releasing a reference-counted lock that is not held
        // throws.
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
        NotificationHelper.cancelPlayerNotification(this);
        PlayerLocator.get(getApplicationContext()).disconnect();
        if (episodeStateHandler != null)
            episodeStateHandler.stop();
        unregisterNoisyReceiver();
        abandonAudioFocus();
        Logger.log("English Podcast", "Saved last playing list");
    }

    /**
     * Any old player is released first, ignoring failures; the fresh player holds a partial wake
     * lock while playing and routes its callbacks to this service.
     */
    private void createPlayer() {
        if (mediaPlayer != null) {
            try {
                stopUpdater();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);

        // Event objects start with the current episode, which is null on the first play; each gets
        // the episode again before it is posted.
        episodeChangedEvent = new EpisodeChangedEvent();
        bufferEvent = new BufferingEvent(0);
        startedEvent = new PlaybackStartedEvent(currentEpisode);
        completeEvent = new EndedEvent(currentEpisode);
        stateEvent = new ErrorEvent(currentEpisode);
        pauseEvent = new PausedEvent(currentEpisode);
        positionEvent = new PositionChangedEvent(currentEpisode);
        errorEvent = new ErrorEvent(currentEpisode);

        // A new state handler is started with each player; releaseResources stops the latest one.
        episodeStateHandler = new EpisodeStateHandler(getApplicationContext());
        episodeStateHandler.start();

        // The Wi-Fi lock and audio manager are created once and reused by later players.
        if (wifiLock == null) {
            wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "com.j.velvatix.WifiLock");
        }


        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Any recorded download path counts as local, even when getPlayableUri ends at the enclosure
     * because the file is missing, so no Wi-Fi lock is taken then.
     */
    public boolean isStreaming() {
        return currentEpisode != null && currentEpisode.getDownloadFile() == null;
    }

    /**
     * Re-arms the existing updater or, after stopUpdater cleared it, creates a new one; a thread
     * starts only when none exists, so after a full stop the fresh updater gets a fresh thread.
     */
    private void startUpdater() {
        if (progressUpdater != null)
            progressUpdater.resumeUpdates();
        else {
            progressUpdater = new ProgressUpdater();
        }

        if (playbackThread == null) {
            playbackThread = new Thread(progressUpdater);
            playbackThread.start();
        }
    }

    /**
     * Does nothing unless both updater and thread exist; otherwise it signals the loop, drops the
     * updater and joins, which can block the caller for up to one 300 ms sleep plus one loop pass.
     */
    private void stopUpdater() {
        if (progressUpdater != null && playbackThread != null) {
            progressUpdater.requestStop();
            progressUpdater = null;
            try {
                playbackThread.join();
                playbackThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Three seconds later the notification is removed if playback has not restarted.
     */
    private void scheduleStopIfPaused() {
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying())
                    NotificationHelper.cancelPlayerNotification(PlayerService2Impl.this);
            }
        }, 3000);
    }

    /**
     * Requests lasting focus on the music stream; later changes arrive in AudioFocusListener.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The same bufferEvent also carries the buffering flag from onInfo, so each post includes
        // the last value of the other field.
        bufferEvent.setPercent(percent);
        EventBus.getInstance().post(bufferEvent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The position event's episode is cleared and the ended event is posted 500 ms later
        // through the background executor.
        playing = false;

        completeEvent.setEpisode(currentEpisode);
        stopUpdater();
        positionEvent.setEpisode(null);
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(completeEvent);
            }
        }, 500);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // -38 is reported for calls made in an invalid player state and is ignored
        if (what != -38) {
            playing = false;
            errorEvent.setEpisode(currentEpisode);
            EventBus.getInstance().post(errorEvent);
            stopUpdater();
            unregisterNoisyReceiver();
            abandonAudioFocus();
            scheduleStopIfPaused();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bufferEvent.setBuffering(true);
            EventBus.getInstance().post(bufferEvent);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            bufferEvent.setBuffering(false);
            EventBus.getInstance().post(bufferEvent);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The started state is read back from the player rather than assumed true.
        mediaPlayer.start();
        playing = this.mediaPlayer.isPlaying();
        startUpdater();
        registerNoisyReceiver();

        NotificationHelper.showPlayerNotification(this, currentEpisode, isPlaying());
        startedEvent.setEpisode(currentEpisode);
        EventBus.getInstance().post(startedEvent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    /**
     * Polls the player every 300 ms on its own thread and posts position and duration while
     * playing; a stop request ends the loop after at most one sleep.
     */
    private class ProgressUpdater implements Runnable {

        /**
         * Atomic so a flag written by the service thread is seen by the updater thread.
         */
        AtomicBoolean stopRequested = new AtomicBoolean(false);

        @Override
        public void run() {
            while (!stopRequested.get()) {
                // Skips posting when the position is past the duration, which includes a duration
                // reported as 0 while the position is positive.
                if (mediaPlayer != null && isPlaying() && getPosition() <= getDuration() && positionEvent != null) {
                    positionEvent.setEpisode(currentEpisode);
                    positionEvent.setDuration(getDuration());
                    positionEvent.setPosition(getPosition());
                    EventBus.getInstance().post(positionEvent);
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void requestStop() {
            stopRequested.set(true);
        }

        public void resumeUpdates() {
            stopRequested.set(false);
        }
    }

    /**
     * Remembers the last focus change, so regaining focus after a transient loss resumes playback
     * even though the playing flag was never cleared.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private int lastFocusChange;

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mediaPlayer != null)
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // resume playback
                        Logger.log("English Podcast", "AUDIOFOCUS_GAIN");

                        setVolume(1.0f);
                        // Worked case: a phone call brings LOSS_TRANSIENT, which pauses only the
                        // player; on GAIN isPlaying is false and lastFocusChange matches, so
                        // resume restarts playback and posts the started event.
                        if (!isPlaying() || lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                            resume();
                        lastFocusChange = AudioManager.AUDIOFOCUS_GAIN;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Lost focus for an unbounded amount of time; pause playback
                        Logger.log("English Podcast", "AUDIOFOCUS_LOSS");
                        // A lasting loss goes through pause, which abandons focus and posts the
                        // paused event.
                        pause();
                        lastFocusChange = AudioManager.AUDIOFOCUS_LOSS;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Lost focus for a short time; pause the player
                        Logger.log("English Podcast", "AUDIOFOCUS_LOSS_TRANSIENT");

                        // Only the player is paused here: focus is kept, no event is posted and
                        // the playing flag stays true.
                        mediaPlayer.pause();
                        lastFocusChange = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                        Logger.log("English Podcast", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                        // Volume drops to a tenth only while audio is playing; GAIN sets it back
                        // to full.
                        if (isPlaying()) setVolume(0.1f);
                        lastFocusChange = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                        break;
                }
        }
    }
}
