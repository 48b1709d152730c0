package com.google.android.exoplayer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer{

    // internal player
    private final ExoPlayerImplInternal b;
    // listeners
    private final CopyOnWriteArraySet<ExoPlayer.Listener> c;
    // delivers the internal player's messages on this thread
    private final Handler a;
    // enabled flag per renderer
    private final boolean[] d;

    // play when ready
    private boolean e;
    // playback state
    private int f;
    // pending play-when-ready changes
    private int g;

    @SuppressLint({"HandlerLeak"})
    public ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs)
    {
        Log.i("ExoPlayerImpl", "Init 1.2.3");
        this.e = false;
        this.f = 1;
        this.c = new CopyOnWriteArraySet<>();
        this.d = new boolean[rendererCount];
        for (int i = 0; i < d.length; i++) {
            d[i] = true;
        }
        // A Handler with no arguments binds to the constructing thread's Looper, so listeners are
        // called on that thread.
        this.a = new Handler() {
            public void handleMessage(Message msg) {
                ExoPlayerImpl.this.handleEvent(msg);
            }
        };
        this.b = new ExoPlayerImplInternal(this.a, this.e, this.d, minBufferMs, minRebufferMs);
    }

    @Override
    public void addListener(ExoPlayer.Listener listener) {
        c.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        b.prepare(renderers);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Only real changes are counted, keeping g equal to the changes not yet acknowledged.
        if (e != playWhenReady) {
            e = playWhenReady;
            g= (1 + g);
            b.setPlayWhenReady(playWhenReady);
            // Listeners hear the new value at once, paired with the last known state f.
            for (ExoPlayer.Listener listener : c) {
                listener.onPlayerStateChanged(playWhenReady, f);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return e;
    }

    @Override
    public void seekTo(long positionMs) {
        b.seekTo(positionMs);
    }

    @Override
    public void stop() {
        b.stop();
    }

    @Override
    public void release() { b.release();
        // Drops queued messages so that no listener callback arrives after this call.
        a.removeCallbacksAndMessages(null);}

    @Override
    public void sendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
        b.sendMessage(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return b.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return b.getCurrentPosition();
    }

    public long getBufferedPosition() {
        return b.getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long bufferedPosition = getBufferedPosition();
        long duration = getDuration();
        // Either value being -1 yields 0. For example, buffered 30000 with duration 120000 gives
        // 25, and a zero duration gives 100.
        if ((bufferedPosition == -1L) || (duration == -1L)) {
            return 0;
        }
        return (int)(duration == 0L ? 100L : 100L * bufferedPosition / duration);
    }

    void handleEvent(Message msg)
    {
        switch (msg.what)
        {
            // error
            case 3:
                // msg.obj must be an ExoPlaybackException for this cast.
                ExoPlaybackException error = (ExoPlaybackException) msg.obj;
                for (ExoPlayer.Listener listener : this.c)
                {
                    listener.onPlayerError(error);
                }
                return;
            // playback state changed
            case 1:
                this.f = msg.arg1;
                for (ExoPlayer.Listener listener : this.c)
                {
                    listener.onPlayerStateChanged(this.e, this.f);
                }
                return;
            // a play-when-ready change was handled
            case 2:
                this.g -= 1;
                // Fires once every pending change has been acknowledged; two changes need two such
                // messages.
                if (this.g == 0)
                {
                    for (ExoPlayer.Listener listener : this.c)
                    {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
                return;
            default:
                return;
        }
    }
}
