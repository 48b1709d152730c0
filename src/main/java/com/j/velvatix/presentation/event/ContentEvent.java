package com.j.velvatix.presentation.event;

/**
 * Carries no data. Dispatch skips a null listener and otherwise just calls handle().
 */
public class ContentEvent implements Event<ContentEvent.ContentListener> {
    public static final EventType<ContentEvent> type = new EventType<ContentEvent>();

    @Override
    public void dispatch(ContentListener handler) {
        if (handler != null) {
            handler.handle();
        }
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class ContentListener extends EventBus.EventSubscriber {
        public abstract void handle();
    }
}
