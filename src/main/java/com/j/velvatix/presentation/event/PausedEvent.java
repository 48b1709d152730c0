/*
 * Delivers an Episode to PlayerPausedListener subscribers registered under TYPE. The constructor
 * sets the episode and setEpisode can replace it before a later post. Listeners read it from the
 * event with getEpisode, and dispatch skips a null handler.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class PausedEvent implements Event<PausedEvent.PlayerPausedListener> {
    public static final EventType<PausedEvent> TYPE = new EventType<PausedEvent>();

    private Episode episode;

    public PausedEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(PausedEvent.PlayerPausedListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class PlayerPausedListener extends EventBus.EventSubscriber {
        public abstract void handle(final PausedEvent event);
    }
}
