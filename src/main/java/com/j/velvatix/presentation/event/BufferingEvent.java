package com.j.velvatix.presentation.event;

/**
 * The listener gets value as an argument, while flag is reachable only through isFlag on the
 * event.
 */
public class BufferingEvent implements Event<BufferingEvent.PlaylistItemListener> {
    public static final EventType<BufferingEvent> type = new EventType<BufferingEvent>();

    private boolean flag;

    private int value;

    public BufferingEvent(int value) {
        this.value = value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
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
            handler.handle(this, value);
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class PlaylistItemListener extends EventBus.EventSubscriber {
        public abstract void handle(BufferingEvent event, int value);
    }
}
