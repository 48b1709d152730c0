package com.j.velvatix.presentation.service;

import android.app.Service;

import com.j.velvatix.data.model.Episode;

/**
 * The player service that PlaybackManager binds: one episode at a time, controlled through the
 * LocalBinder its implementations return from onBind.
 */
public abstract class PlayerService extends Service {

    public abstract void play(Episode episode);

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(long position);

    public abstract void clear();

    public abstract void setRenderProvider(RenderProvider renderProvider);

    public abstract boolean isReady();

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getPosition();
}
