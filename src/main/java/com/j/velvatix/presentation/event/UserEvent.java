/*
 * Hands a User to UserEventListener subscribers registered under TYPE. Dispatch passes the event
 * and its user field as separate arguments and skips a null handler.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.User;

public class UserEvent implements Event<UserEvent.UserEventListener> {
    public static final EventType<UserEvent> TYPE = new EventType<UserEvent>();

    private User user;

    @Override
    public void dispatch(final UserEventListener handler) {
        if (handler != null) {
            handler.handle(this, user);
        }
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class UserEventListener extends EventBus.EventSubscriber {
        public abstract void handle(final UserEvent event, User user);
    }
}
