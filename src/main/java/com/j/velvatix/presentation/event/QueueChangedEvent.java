/*
 * Signals a queue change with no payload. Posting it calls onQueueChanged, with the event, on each
 * QueueChangedListener registered under TYPE; a null handler is skipped.
 */
package com.j.velvatix.presentation.event;

public class QueueChangedEvent implements Event<QueueChangedEvent.QueueChangedListener> {
    public static final EventType<QueueChangedEvent> TYPE = new EventType<QueueChangedEvent>();

    @Override
    public void dispatch(final QueueChangedListener handler) {
        if (handler != null) {
            handler.onQueueChanged(this);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class QueueChangedListener extends EventBus.EventSubscriber {
        public abstract void onQueueChanged(final QueueChangedEvent event);
    }
}
