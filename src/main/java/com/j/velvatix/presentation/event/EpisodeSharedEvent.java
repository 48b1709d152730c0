package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Passes the episode and text straight to handle. With no getters, those arguments are the
 * listener's only access. type is not final.
 */
public class EpisodeSharedEvent implements Event<EpisodeSharedEvent.EpisodeSharedListener> {
    public static EventType<EpisodeSharedEvent> type = new EventType<EpisodeSharedEvent>();

    private Episode episode;

    private String text;

    public EpisodeSharedEvent(Episode episode, String text) {
        this.episode = episode;
        this.text = text;
    }

    @Override
    public void dispatch(final EpisodeSharedListener handler) {
        if (handler != null) {
            handler.handle(this, episode, text);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class EpisodeSharedListener extends EventBus.EventSubscriber {
        public abstract void handle(EpisodeSharedEvent event, Episode episode, String text);
    }
}
