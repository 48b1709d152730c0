package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Delivers the deleted episode as a handle argument. There is no getter, and a null listener is
 * skipped.
 */
public class EpisodeDeletedEvent implements Event<EpisodeDeletedEvent.EpisodeDeletedListener> {
    public static final EventType<EpisodeDeletedEvent> type = new EventType<EpisodeDeletedEvent>();

    private Episode episode;

    public EpisodeDeletedEvent(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final EpisodeDeletedListener handler) {
        if (handler != null) {
            handler.handle(this, episode);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class EpisodeDeletedListener extends EventBus.EventSubscriber {
        public abstract void handle(EpisodeDeletedEvent event, Episode episode);
    }
}
