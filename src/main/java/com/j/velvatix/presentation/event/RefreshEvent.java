package com.j.velvatix.presentation.event;

/**
 * Carries no data. Posting it calls handle() on every registered RefreshListener.
 */
public class RefreshEvent implements Event<RefreshEvent.RefreshListener> {
    public static final EventType<RefreshEvent> type = new EventType<RefreshEvent>();

    @Override
    public void dispatch(RefreshListener handler) {
        if (handler != null) {
            handler.handle();
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class RefreshListener extends EventBus.EventSubscriber {
        public abstract void handle();
    }
}
