/*
 * Reports an Episode to EndedListener subscribers registered under TYPE. The constructor sets the
 * episode and setEpisode can replace it before posting, so one instance can be reused. Listeners
 * read it from the event with getEpisode, and a null handler is skipped.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class EndedEvent implements Event<EndedEvent.EndedListener> {
    public static final EventType<EndedEvent> TYPE = new EventType<EndedEvent>();

    private Episode episode;

    public EndedEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final EndedListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class EndedListener extends EventBus.EventSubscriber {
        public abstract void handle(final EndedEvent event);
    }
}
