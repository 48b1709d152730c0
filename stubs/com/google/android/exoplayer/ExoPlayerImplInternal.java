/*
 * Each public method only posts a message to the playback thread, except seekTo, which also sets
 * positionMs at once. handleMessage then applies the commands one at a time in the order they were
 * posted, and the volatile times let other threads read progress without locking.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Stand-in for ExoPlayer 1.x's ExoPlayerImplInternal, which this copy of the library lacks. It
 * drives the renderers on its own playback thread and reports to ExoPlayerImpl's handler: message 1
 * with the new state in arg1 (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended), message 2 for
 * each play-when-ready change handled, message 3 with an ExoPlaybackException on an error. Times
 * are in ms, -1 when unknown.
 */
final class ExoPlayerImplInternal implements Handler.Callback {

    private static final int PREPARE = 1;
    private static final int SET_PLAY_WHEN_READY = 2;
    private static final int DO_SOME_WORK = 3;
    private static final int SEEK_TO = 4;
    private static final int STOP = 5;
    private static final int RELEASE = 6;
    private static final int SEND_MESSAGE = 7;

    // ExoPlayerImpl's handler
    private final Handler eventHandler;
    private final boolean[] rendererEnabled;
    private final HandlerThread thread;
    // handler of the playback thread
    private final Handler handler;

    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private int state = 1;

    private volatile long positionMs;
    private volatile long durationMs = -1;
    private volatile long bufferedMs = -1;

    /**
     * minBufferMs and minRebufferMs are ignored here, whereas the library uses them to decide when
     * enough data is buffered to start or resume playback.
     */
    ExoPlayerImplInternal(Handler eventHandler, boolean playWhenReady, boolean[] rendererEnabled, int minBufferMs, int minRebufferMs) {
        this.eventHandler = eventHandler;
        this.playWhenReady = playWhenReady;
        this.rendererEnabled = rendererEnabled;
        thread = new HandlerThread("ExoPlayerImplInternal:Handler");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    void prepare(TrackRenderer[] renderers) {
        handler.obtainMessage(PREPARE, renderers).sendToTarget();
    }

    void setPlayWhenReady(boolean playWhenReady) {
        handler.obtainMessage(SET_PLAY_WHEN_READY, playWhenReady ? 1 : 0, 0).sendToTarget();
    }

    void seekTo(long ms) {
        positionMs = ms;
        handler.obtainMessage(SEEK_TO, ms).sendToTarget();
    }

    void stop() {
        handler.sendEmptyMessage(STOP);
    }

    /**
     * This returns as soon as the message is posted, whereas the library's release blocks until
     * the playback thread has released the renderers.
     */
    void release() {
        handler.sendEmptyMessage(RELEASE);
    }

    void sendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
        handler.obtainMessage(SEND_MESSAGE, messageType, 0, new Object[]{target, message}).sendToTarget();
    }

    long getDuration() {
        return durationMs;
    }

    long getCurrentPosition() {
        return positionMs;
    }

    long getBufferedPosition() {
        return bufferedMs;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case PREPARE:
                    stopInternal();
                    renderers = (TrackRenderer[]) msg.obj;
                    setState(2);
                    for (int i = 0; i < renderers.length; i++) {
                        if (rendererEnabled[i]) {
                            renderers[i].prepare();
                        }
                    }
                    handler.sendEmptyMessage(DO_SOME_WORK);
                    break;
                case SET_PLAY_WHEN_READY:
                    playWhenReady = msg.arg1 == 1;
                    if (state == 4) {
                        playRenderers(playWhenReady);
                    }
                    eventHandler.sendEmptyMessage(2);
                    break;
                case DO_SOME_WORK:
                    doSomeWork();
                    break;
                case SEEK_TO:
                    if (renderers != null) {
                        for (int i = 0; i < renderers.length; i++) {
                            if (rendererEnabled[i]) {
                                renderers[i].seekTo((Long) msg.obj);
                            }
                        }
                        handler.removeMessages(DO_SOME_WORK);
                        handler.sendEmptyMessage(DO_SOME_WORK);
                    }
                    break;
                case STOP:
                    stopInternal();
                    break;
                case RELEASE:
                    stopInternal();
                    thread.quit();
                    break;
                case SEND_MESSAGE:
                    Object[] targetAndMessage = (Object[]) msg.obj;
                    ((ExoPlayer.ExoPlayerComponent) targetAndMessage[0])
                            .handleMessage(msg.arg1, targetAndMessage[1]);
                    break;
                default:
                    return false;
            }
        } catch (ExoPlaybackException error) {
            eventHandler.obtainMessage(3, error).sendToTarget();
            stopInternal();
        }
        return true;
    }

    /**
     * Polls the renderers every 10 ms while prepared: ready when every enabled one is, ended when
     * every enabled one is.
     */
    private void doSomeWork() throws ExoPlaybackException {
        if (renderers == null) {
            return;
        }
        boolean ready = true;
        boolean ended = true;
        long duration = -1;
        long position = 0;
        long buffered = -1;
        for (int i = 0; i < renderers.length; i++) {
            if (rendererEnabled[i]) {
                ready &= renderers[i].isReady();
                ended &= renderers[i].isEnded();
                if (renderers[i].getDurationMs() != -1) {
                    duration = renderers[i].getDurationMs();
                    position = renderers[i].getCurrentPositionMs();
                    buffered = renderers[i].getBufferedPositionMs();
                }
            }
        }
        durationMs = duration;
        positionMs = position;
        bufferedMs = buffered;

        if (ended) {
            setState(5);
            return;
        }
        if (ready && state != 4) {
            setState(4);
            playRenderers(playWhenReady);
        } else if (!ready && state == 4) {
            setState(3);
        }
        handler.sendEmptyMessageDelayed(DO_SOME_WORK, 10);
    }

    private void playRenderers(boolean play) {
        for (int i = 0; i < renderers.length; i++) {
            if (rendererEnabled[i]) {
                renderers[i].setPlaying(play);
            }
        }
    }

    private void stopInternal() {
        handler.removeMessages(DO_SOME_WORK);
        if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
                renderer.release();
            }
            renderers = null;
        }
        durationMs = -1;
        bufferedMs = -1;
        setState(1);
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            eventHandler.obtainMessage(1, state, 0).sendToTarget();
        }
    }
}
