/*
 * Reaches only listeners registered with this exact TYPE, because EventBus keys subscribers by the
 * TYPE object. onRefresh takes no arguments, so handlers never see the event, and a null handler
 * is skipped.
 */
package com.j.velvatix.presentation.event;

/**
 * Carries no data. Posting it calls onRefresh() on every registered RefreshListener.
 */
public class RefreshEvent implements Event<RefreshEvent.RefreshListener> {
    public static final EventType<RefreshEvent> TYPE = new EventType<RefreshEvent>();

    @Override
    public void dispatch(RefreshListener handler) {
        if (handler != null) {
            handler.onRefresh();
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class RefreshListener extends EventBus.EventSubscriber {
        public abstract void onRefresh();
    }
}
