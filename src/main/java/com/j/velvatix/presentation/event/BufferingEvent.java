package com.j.velvatix.presentation.event;

/**
 * The listener gets percent as an argument, while buffering is reachable only through isBuffering
 * on the event.
 */
public class BufferingEvent implements Event<BufferingEvent.BufferingListener> {
    public static final EventType<BufferingEvent> TYPE = new EventType<BufferingEvent>();

    private boolean buffering;

    private int percent;

    public BufferingEvent(int percent) {
        this.percent = percent;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }

    /**
     * percent can change after construction, and dispatch passes whatever is set at post time.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public void dispatch(final BufferingListener handler) {
        if (handler != null) {
            handler.onBuffering(this, percent);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class BufferingListener extends EventBus.EventSubscriber {
        public abstract void onBuffering(BufferingEvent event, int percent);
    }
}
