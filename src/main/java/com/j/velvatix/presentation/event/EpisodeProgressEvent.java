package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Reports a playback position for an episode. The position is an int here, while
 * PositionChangedEvent uses long.
 */
public class EpisodeProgressEvent implements Event<EpisodeProgressEvent.EpisodeProgressListener> {
    public static EventType<EpisodeProgressEvent> type = new EventType<EpisodeProgressEvent>();

    private int position;
    private Episode episode;

    public EpisodeProgressEvent(Episode episode, int position) {
        this.episode = episode;
        this.position = position;
    }

    @Override
    public void dispatch(final EpisodeProgressListener handler) {
        if (handler != null) {
            handler.handle(this, episode, position);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class EpisodeProgressListener extends EventBus.EventSubscriber {
        public abstract void handle(EpisodeProgressEvent event, Episode episode, int position);
    }
}
