package com.google.android.a;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer, which this copy of the library lacks:
 * it hands playback of the source's media to android.media.MediaPlayer. Message 1 sets the volume
 * (a Float).
 */
public class i extends r implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    // source
    private final com.google.android.a.c.a_2 a;
    // player, made on g's playback thread, so its callbacks arrive there
    private MediaPlayer b;
    // prepared
    private volatile boolean c;
    // ended
    private volatile boolean d;
    // error met
    private volatile d_2 e;
    // buffered percent, -1 until MediaPlayer reports one
    private volatile int f = -1;

    public i(com.google.android.a.c.a_2 source) {
        a = source;
    }

    @Override
    void f() throws d_2 {
        b = new MediaPlayer();
        b.setAudioStreamType(AudioManager.STREAM_MUSIC);
        b.setOnPreparedListener(this);
        b.setOnCompletionListener(this);
        b.setOnErrorListener(this);
        b.setOnBufferingUpdateListener(this);
        try {
            b.setDataSource(a.a(), a.b(), a.c());
        } catch (Exception ex) {
            throw new d_2(ex);
        }
        b.prepareAsync();
    }

    @Override
    boolean a() throws d_2 {
        if (e != null) {
            throw e;
        }
        return c;
    }

    @Override
    boolean b() {
        return d;
    }

    @Override
    void a(boolean play) {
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
    void a(long positionMs) {
        if (c) {
            d = false;
            b.seekTo((int) positionMs);
        }
    }

    @Override
    void g() {
        if (b != null) {
            b.release();
            b = null;
        }
        c = false;
    }

    @Override
    long c() {
        return c && b.getDuration() > 0 ? b.getDuration() : -1;
    }

    @Override
    long d() {
        return c ? b.getCurrentPosition() : 0;
    }

    @Override
    long e() {
        long duration = c();
        return f < 0 || duration < 0 ? -1 : duration * f / 100;
    }

    @Override
    public void a(int messageType, Object message) {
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
        e = new d_2("MediaPlayer error " + what + ", " + extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        f = percent;
    }
}
