/*
 * Hands an episode and an int to an EpisodeStateListener; a null listener gets nothing.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Reports an episode's download progress in percent.
 */
public class EpisodeStateEvent implements Event<EpisodeStateEvent.EpisodeStateListener> {
    public static final EventType<EpisodeStateEvent> TYPE = new EventType<EpisodeStateEvent>();

    private int position;
    private Episode episode;

    /**
     * The argument order here is episode then int, the same order onStateChanged receives them in.
     */
    public EpisodeStateEvent(Episode episode, int position) {
        this.episode = episode;
        this.position = position;
    }

    @Override
    public void dispatch(final EpisodeStateListener handler) {
        if (handler != null) {
            // The int goes through unchanged, and nothing here checks its range.
            handler.onStateChanged(this, episode, position);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class EpisodeStateListener extends EventBus.EventSubscriber {
        public abstract void onStateChanged(EpisodeStateEvent event, Episode episode, int position);
    }
}
