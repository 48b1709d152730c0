/*
 * Sends an Episode with a position and a duration to PositionChangedListener subscribers
 * registered under TYPE. Only the episode comes through the constructor. Position and duration
 * stay 0 until their setters run, and dispatch passes whatever values are set at post time as
 * separate arguments, so one instance can be updated and posted again. A null handler is skipped.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class PositionChangedEvent implements Event<PositionChangedEvent.PositionChangedListener> {
    public static final EventType<PositionChangedEvent> TYPE = new EventType<PositionChangedEvent>();

    private long position;

    private long duration;

    private Episode episode;

    public PositionChangedEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void dispatch(final PositionChangedListener handler) {
        if (handler != null) {
            handler.onPositionChanged(this, position, duration);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }


    public static abstract class PositionChangedListener extends EventBus.EventSubscriber {
        public abstract void onPositionChanged(PositionChangedEvent event, long position, long duration);
    }
}
