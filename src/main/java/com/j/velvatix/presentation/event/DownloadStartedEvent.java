/*
 * Hands the stored episode, with the event, to a DownloadStartedListener and skips a null
 * listener.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Passes the episode as a handle argument.
 */
public class DownloadStartedEvent implements Event<DownloadStartedEvent.DownloadStartedListener> {
    /**
     * One shared TYPE instance, returned by getType, so every such event reports the same type.
     */
    public static final EventType<DownloadStartedEvent> TYPE = new EventType<DownloadStartedEvent>();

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
        return TYPE;
    }

    /**
     * Set only by the constructor and read only by dispatch.
     */
    private Episode episode;

    public static abstract class DownloadStartedListener extends EventBus.EventSubscriber {
        public abstract void handle(DownloadStartedEvent event, Episode episode);
    }
}
