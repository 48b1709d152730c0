/*
 * Wraps ExoPlayerImplInternal behind the ExoPlayer interface. prepare, seekTo, stop and
 * sendMessage are forwarded, while the internal player reports back through eventHandler, whose
 * handleEvent updates the cached playbackState and notifies listeners. setPlayWhenReady changes
 * playWhenReady locally at once and counts each change in pendingPlayWhenReadyAcks. Each
 * acknowledgement decrements the count, and onPlayWhenReadyCommitted fires only when none remain.
 */
package com.google.android.exoplayer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer{

    // internal player
    private final ExoPlayerImplInternal internalPlayer;
    // listeners
    private final CopyOnWriteArraySet<ExoPlayer.Listener> listeners;
    // delivers the internal player's messages on this thread
    private final Handler eventHandler;
    // enabled flag per renderer
    private final boolean[] rendererEnabledFlags;

    // play when ready
    private boolean playWhenReady;
    // playback state
    private int playbackState;
    // pending play-when-ready changes
    private int pendingPlayWhenReadyAcks;

    @SuppressLint({"HandlerLeak"})
    public ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs)
    {
        Log.i("ExoPlayerImpl", "Init 1.2.3");
        this.playWhenReady = false;
        // Listeners see state 1 until the internal player sends a state message with another
        // value.
        this.playbackState = 1;
        this.listeners = new CopyOnWriteArraySet<>();
        this.rendererEnabledFlags = new boolean[rendererCount];
        // Every renderer starts enabled; this same array object is handed to the internal player
        // below.
        for (int i = 0; i < rendererEnabledFlags.length; i++) {
            rendererEnabledFlags[i] = true;
        }
        // Built without a Looper argument, the Handler binds to the constructing thread's Looper,
        // so the player must be created on a thread that has one, and all listener callbacks from
        // handleEvent run there.
        this.eventHandler = new Handler() {
            public void handleMessage(Message msg) {
                ExoPlayerImpl.this.handleEvent(msg);
            }
        };
        this.internalPlayer = new ExoPlayerImplInternal(this.eventHandler, this.playWhenReady, this.rendererEnabledFlags, minBufferMs, minRebufferMs);
    }

    @Override
    public void addListener(ExoPlayer.Listener listener) {
        // Adding the same listener twice has no effect, and copy-on-write iteration lets a
        // listener add or remove listeners during a callback.
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        internalPlayer.prepare(renderers);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Only real changes are counted, keeping pendingPlayWhenReadyAcks equal to the changes not
        // yet acknowledged.
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            pendingPlayWhenReadyAcks= (1 + pendingPlayWhenReadyAcks);
            internalPlayer.setPlayWhenReady(playWhenReady);
            // Listeners hear the new value at once, paired with the last known playbackState.
            for (ExoPlayer.Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return this.playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        internalPlayer.seekTo(positionMs);
    }

    @Override
    public void stop() {
        internalPlayer.stop();
    }

    @Override
    public void release() { internalPlayer.release();
        // A null token clears every queued message, so events the internal player posted before
        // release reach no listener.
        eventHandler.removeCallbacksAndMessages(null);}

    @Override
    public void sendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
        internalPlayer.sendMessage(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return internalPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return internalPlayer.getCurrentPosition();
    }

    public long getBufferedPosition() {
        return internalPlayer.getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long bufferedPosition = getBufferedPosition();
        long duration = getDuration();
        // -1 from either source counts as unknown and is reported as 0 percent.
        if ((bufferedPosition == -1L) || (duration == -1L)) {
            return 0;
        }
        // Multiplying before dividing keeps whole percents: 30000 ms buffered of 120000 ms gives
        // 25, and a zero duration gives 100 instead of dividing by zero.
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
                for (ExoPlayer.Listener listener : this.listeners)
                {
                    listener.onPlayerError(error);
                }
                return;
            // playback state changed
            case 1:
                this.playbackState = msg.arg1;
                for (ExoPlayer.Listener listener : this.listeners)
                {
                    listener.onPlayerStateChanged(this.playWhenReady, this.playbackState);
                }
                return;
            // a play-when-ready change was handled
            case 2:
                // Example: two quick toggles raise the count to 2; the first acknowledgement
                // leaves 1 and notifies no one, and the second reaches 0, so listeners get one
                // onPlayWhenReadyCommitted.
                this.pendingPlayWhenReadyAcks -= 1;
                if (this.pendingPlayWhenReadyAcks == 0)
                {
                    for (ExoPlayer.Listener listener : this.listeners)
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
