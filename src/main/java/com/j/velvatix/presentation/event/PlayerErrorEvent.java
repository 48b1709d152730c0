package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Holds the failing episode but has no getter, so listeners learn only that an error occurred.
 */
public class PlayerErrorEvent implements Event<PlayerErrorEvent.PlayerErrorListener> {
    public static final EventType<PlayerErrorEvent> type = new EventType<PlayerErrorEvent>();

    private Episode episode;

    public PlayerErrorEvent(final Episode episode) {
        this.episode = episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(PlayerErrorListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class PlayerErrorListener extends EventBus.EventSubscriber {
        public abstract void handle(final PlayerErrorEvent event);
    }
}
