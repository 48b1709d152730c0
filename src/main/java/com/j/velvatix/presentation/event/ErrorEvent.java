/*
 * Delivers an Episode to ErrorListener subscribers registered under TYPE. The constructor sets it,
 * and setEpisode can swap it before a repost. Listeners read it with getEpisode, and a null
 * handler is skipped.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class ErrorEvent implements Event<ErrorEvent.ErrorListener> {
    public static final EventType<ErrorEvent> TYPE = new EventType<ErrorEvent>();

    private Episode episode;

    public ErrorEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final ErrorListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class ErrorListener extends EventBus.EventSubscriber {
        public abstract void handle(final ErrorEvent event);
    }
}
