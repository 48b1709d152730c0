/*
 * Carries a Channel to subscribers registered under TYPE; dispatch passes the whole event to
 * ChannelEventListener.handle.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Channel;

public class ChannelEvent implements Event<ChannelEvent.ChannelEventListener> {
    public static final EventType<ChannelEventListener> TYPE = new EventType<ChannelEventListener>();

    private Channel channel;

    public ChannelEvent(final Channel channel) {
        this.channel = channel;
    }

    @Override
    public void dispatch(ChannelEventListener handler) {
        // No null check here: when posted through EventBus, the handler is the subscriber whose
        // handle() called dispatch, so it is not null on that path.
        handler.handle(this);
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class ChannelEventListener extends EventBus.EventSubscriber {
        public abstract void handle(final ChannelEvent event);
    }
}
