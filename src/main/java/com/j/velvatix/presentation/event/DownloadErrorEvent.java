package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Episode;

/**
 * Passes the episode and the error message straight to onError. With no getters, those arguments
 * are the listener's only access.
 */
public class DownloadErrorEvent implements Event<DownloadErrorEvent.DownloadErrorListener> {
    public static final EventType<DownloadErrorEvent> TYPE = new EventType<DownloadErrorEvent>();

    private Episode episode;

    private String text;

    public DownloadErrorEvent(Episode episode, String text) {
        this.episode = episode;
        this.text = text;
    }

    @Override
    public void dispatch(final DownloadErrorListener handler) {
        if (handler != null) {
            handler.onError(this, episode, text);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class DownloadErrorListener extends EventBus.EventSubscriber {
        public abstract void onError(DownloadErrorEvent event, Episode episode, String text);
    }
}
