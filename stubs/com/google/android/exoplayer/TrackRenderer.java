package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's TrackRenderer, which this copy of the library lacks: the base of
 * the renderers that ExoPlayerImplInternal drives on its playback thread. Times are in ms, -1 when
 * unknown.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    // starts preparing; isReady(), read afterwards, reports when playback can start
    abstract void prepare() throws ExoPlaybackException;

    // ready to play; throws the error met while preparing
    abstract boolean isReady() throws ExoPlaybackException;

    // played to the end
    abstract boolean isEnded();

    // play (true) or pause (false)
    abstract void setPlaying(boolean play);

    abstract void seekTo(long positionMs);

    abstract void release();

    abstract long getDurationMs();

    abstract long getCurrentPositionMs();

    abstract long getBufferedPositionMs();

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
