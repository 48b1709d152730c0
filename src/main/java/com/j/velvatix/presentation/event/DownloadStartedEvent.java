package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Passes the episode as a handle argument. type is not final, and reassigning it would separate
 * earlier registrations from later posts.
 */
public class DownloadStartedEvent implements Event<DownloadStartedEvent.DownloadStartedListener> {
    public static EventType<DownloadStartedEvent> type = new EventType<DownloadStartedEvent>();

    public DownloadStartedEvent(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final DownloadStartedListener handler) {
        if (handler != null) {
            handler.handle(this, episode);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    private Episode episode;

    public static abstract class DownloadStartedListener extends EventBus.EventSubscriber {
        public abstract void handle(DownloadStartedEvent event, Episode episode);
    }
}
