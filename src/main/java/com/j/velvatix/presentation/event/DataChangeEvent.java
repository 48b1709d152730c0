/*
 * Carries a Playlist to subscribers registered under TYPE; listeners receive the event itself
 * through handle.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Playlist;

public class DataChangeEvent implements Event<DataChangeEvent.DataChangeListener> {
    public static final EventType<DataChangeEvent> TYPE = new EventType<DataChangeEvent>();
    private Playlist playlist;

    public DataChangeEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void dispatch(DataChangeListener handler) {
        // Through EventBus the handler is the calling subscriber, so this skips the null check
        // most events in this package make.
        handler.handle(this);
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class DataChangeListener extends EventBus.EventSubscriber {
        public abstract void handle(DataChangeEvent event);
    }
}
