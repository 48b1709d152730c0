/*
 * Tells EpisodeChangedListener subscribers registered under TYPE about an Episode. With no
 * constructor argument, the episode stays null until setEpisode is called before posting. Dispatch
 * skips a null handler and passes the event itself.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class EpisodeChangedEvent implements Event<EpisodeChangedEvent.EpisodeChangedListener> {
    public static final EventType<EpisodeChangedEvent> TYPE = new EventType<EpisodeChangedEvent>();

    private Episode episode;

    public Episode getEpisode() {
        return episode;
    }

    @Override
    public void dispatch(final EpisodeChangedListener handler) {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public static abstract class EpisodeChangedListener extends EventBus.EventSubscriber {
        public abstract void handle(final EpisodeChangedEvent event);
    }
}
