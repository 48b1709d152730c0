package com.j.velvatix.presentation.event;

/**
 * The listener gets value as an argument, while flag is reachable only through isBuffering on the
 * event.
 */
public class BufferingEvent implements Event<BufferingEvent.PlaylistItemListener> {
    public static final EventType<BufferingEvent> TYPE = new EventType<BufferingEvent>();

    private boolean flag;

    private int value;

    public BufferingEvent(int value) {
        this.value = value;
    }

    public void setBuffering(boolean flag) {
        this.flag = flag;
    }

    public boolean isBuffering() {
        return flag;
    }

    /**
     * value can change after construction, and dispatch passes whatever is set at post time.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void dispatch(final PlaylistItemListener handler) {
        if (handler != null) {
            handler.onPlaylistItem(this, value);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class PlaylistItemListener extends EventBus.EventSubscriber {
        public abstract void onPlaylistItem(BufferingEvent event, int value);
    }
}
