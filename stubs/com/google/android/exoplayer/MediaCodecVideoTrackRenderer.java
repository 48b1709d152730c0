package com.google.android.exoplayer;

import com.google.android.exoplayer.source.DefaultSampleSource;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecVideoTrackRenderer, which this copy of the library lacks.
 * Video has no renderer here: preparing it fails with an ExoPlaybackException, which the player
 * reports as an error.
 */
public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public MediaCodecVideoTrackRenderer(DefaultSampleSource source, int scalingMode) {
    }

    @Override
    void prepare() throws ExoPlaybackException {
        throw new ExoPlaybackException("Video has no renderer here");
    }

    @Override
    boolean isReady() {
        return false;
    }

    @Override
    boolean isEnded() {
        return false;
    }

    @Override
    void setPlaying(boolean play) {
    }

    @Override
    void seekTo(long positionMs) {
    }

    @Override
    void release() {
    }

    @Override
    long getDurationMs() {
        return -1;
    }

    @Override
    long getCurrentPositionMs() {
        return -1;
    }

    @Override
    long getBufferedPositionMs() {
        return -1;
    }
}
