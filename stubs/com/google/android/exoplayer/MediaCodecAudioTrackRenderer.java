/*
 * Plays the source's media through android.media.MediaPlayer rather than decoding it itself:
 * prepare() starts an asynchronous prepare, and the player's callbacks set the prepared, ended,
 * error and buffered-percent fields that the getters read. isReady() throws an error once
 * MediaPlayer reports one, and setPlaying and seekTo do nothing until preparing finishes.
 */
package com.google.android.exoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.android.exoplayer.source.DefaultSampleSource;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer, which this copy of the library lacks:
 * it hands playback of the source's media to android.media.MediaPlayer. Message 1 sets the volume
 * (a Float).
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    // source
    private final DefaultSampleSource a;
    // player, made on ExoPlayerImplInternal's playback thread, so its callbacks arrive there
    private MediaPlayer b;
    // prepared
    private volatile boolean c;
    // ended
    private volatile boolean d;
    // error met
    private volatile ExoPlaybackException e;
    // buffered percent, -1 until MediaPlayer reports one
    private volatile int f = -1;

    public MediaCodecAudioTrackRenderer(DefaultSampleSource source) {
        a = source;
    }

    @Override
    void prepare() throws ExoPlaybackException {
        b = new MediaPlayer();
        b.setAudioStreamType(AudioManager.STREAM_MUSIC);
        b.setOnPreparedListener(this);
        b.setOnCompletionListener(this);
        b.setOnErrorListener(this);
        b.setOnBufferingUpdateListener(this);
        try {
            b.setDataSource(a.getContext(), a.getUri(), a.getHeaders());
        } catch (Exception ex) {
            throw new ExoPlaybackException(ex);
        }
        b.prepareAsync();
    }

    @Override
    boolean isReady() throws ExoPlaybackException {
        if (e != null) {
            throw e;
        }
        return c;
    }

    @Override
    boolean isEnded() {
        return d;
    }

    @Override
    void setPlaying(boolean play) {
        if (!c) {
            return;
        }
        if (play && !b.isPlaying()) {
            b.start();
        } else if (!play && b.isPlaying()) {
            b.pause();
        }
    }

    @Override
    void seekTo(long positionMs) {
        if (c) {
            d = false;
            b.seekTo((int) positionMs);
        }
    }

    @Override
    void release() {
        if (b != null) {
            b.release();
            b = null;
        }
        c = false;
    }

    @Override
    long getDurationMs() {
        return c && b.getDuration() > 0 ? b.getDuration() : -1;
    }

    @Override
    long getCurrentPositionMs() {
        return c ? b.getCurrentPosition() : 0;
    }

    @Override
    long getBufferedPositionMs() {
        long duration = getDurationMs();
        return f < 0 || duration < 0 ? -1 : duration * f / 100;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == 1 && b != null) {
            float volume = (Float) message;
            b.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        c = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        d = true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        e = new ExoPlaybackException("MediaPlayer error " + what + ", " + extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        f = percent;
    }
}
