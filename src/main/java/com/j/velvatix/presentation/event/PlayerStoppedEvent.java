package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Carries the stopped episode. The setter allows reusing one instance across posts, so read
 * getEpisode inside handle.
 */
public class PlayerStoppedEvent implements Event<PlayerStoppedEvent.PlayerStoppedListener> {
    public static final EventType<PlayerStoppedEvent> TYPE = new EventType<PlayerStoppedEvent>();

    private Episode episode;

    public PlayerStoppedEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(PlayerStoppedListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class PlayerStoppedListener extends EventBus.EventSubscriber {
        public abstract void handle(final PlayerStoppedEvent event);
    }
}
