/*
 * Carries one mutable episode reference to a PlaybackStartedListener, which gets only the event
 * and reads the episode from it.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Carries the episode whose playback started. The setter allows reusing one instance across
 * posts, so read getEpisode inside handle.
 */
public class PlaybackStartedEvent implements Event<PlaybackStartedEvent.PlaybackStartedListener> {
    /**
     * Shared by all instances through getType.
     */
    public static final EventType<PlaybackStartedEvent> TYPE = new EventType<PlaybackStartedEvent>();

    private Episode episode;

    public PlaybackStartedEvent(final Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        // Changes what any later dispatch of this same instance delivers.
        this.episode = episode;
    }

    @Override
    public void dispatch(PlaybackStartedListener handler) {
        // A null listener is skipped rather than causing a failure.
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class PlaybackStartedListener extends EventBus.EventSubscriber {
        public abstract void handle(final PlaybackStartedEvent event);
    }
}
