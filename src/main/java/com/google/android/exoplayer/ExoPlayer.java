package com.google.android.exoplayer;

public interface ExoPlayer {

    /**
     * In ExoPlayerImpl, listeners are kept in a set, so adding one twice registers it once.
     */
    void addListener(Listener listener);
    void prepare(TrackRenderer... renderers);
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    long getCurrentPosition();
    void seekTo(long positionMs);
    void stop();
    void release();
    void sendMessage(ExoPlayerComponent target, int messageType, Object message);
    long getDuration();
    int getBufferedPercentage();

    interface ExoPlayerComponent {
        void handleMessage(int messageType,Object message) throws ExoPlaybackException;
    }

    interface Listener {
        void onPlayerError(ExoPlaybackException error);
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
    }

    final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            // The 500 and 5000 become ExoPlayerImpl's minBufferMs and minRebufferMs.
            return new ExoPlayerImpl(rendererCount, 500, 5000);
        }
    }
}
