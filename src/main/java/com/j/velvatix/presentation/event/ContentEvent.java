package com.j.velvatix.presentation.event;

/**
 * Carries no data. Dispatch skips a null listener and otherwise just calls onContentChanged().
 */
public class ContentEvent implements Event<ContentEvent.ContentListener> {
    public static final EventType<ContentEvent> TYPE = new EventType<ContentEvent>();

    @Override
    public void dispatch(ContentListener handler) {
        if (handler != null) {
            handler.onContentChanged();
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class ContentListener extends EventBus.EventSubscriber {
        public abstract void onContentChanged();
    }
}
