/*
 * Carries a finished download's episode to a DownloadCompletedListener: dispatch passes the
 * episode straight to handle, which is the listener's only access to it, since the class has no
 * getter.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

public class DownloadCompletedEvent implements Event<DownloadCompletedEvent.DownloadCompletedListener> {
    /**
     * Shared by every instance and returned by getType, so all completion events carry this one
     * type.
     */
    public static final EventType<DownloadCompletedEvent> TYPE = new EventType<DownloadCompletedEvent>();

    private Episode episode;

    public DownloadCompletedEvent(Episode episode) {
        this.episode = episode;
    }

    @Override
    public void dispatch(final DownloadCompletedListener handler) {
        if (handler != null) {
            handler.handle(this, episode);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class DownloadCompletedListener extends EventBus.EventSubscriber {
        public abstract void handle(DownloadCompletedEvent event, Episode episode);
    }
}
