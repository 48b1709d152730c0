package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Passes the episode as a handle argument. type is not final, and reassigning it would separate
 * earlier registrations from later posts.
 */
public class EpisodeSelectedEvent implements Event<EpisodeSelectedEvent.EpisodeSelectedListener> {
    public static EventType<EpisodeSelectedEvent> type = new EventType<EpisodeSelectedEvent>();

    public EpisodeSelectedEvent(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final EpisodeSelectedListener handler) {
        if (handler != null) {
            handler.handle(this, episode);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    private Episode episode;

    public static abstract class EpisodeSelectedListener extends EventBus.EventSubscriber {
        public abstract void handle(EpisodeSelectedEvent event, Episode episode);
    }
}
