/*
 * Publish-subscribe hub. getInstance returns one bus per string id, creating it on first request
 * and keeping it in a static map. Subscribers register per EventType object. post looks up that
 * list and calls each subscriber's handle, which calls back into the event's dispatch so the event
 * can invoke its own typed listener method.
 */
package com.j.velvatix.presentation.event;

import com.j.velvatix.presentation.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private static Map<String, EventBus> instances = new HashMap<String, EventBus>();

    public static EventBus getInstance() {
        return getInstance("EVENT_BUS_DEFAULT");
    }

    /**
     * The same id always yields the same bus; the no-argument overload uses the fixed id
     * EVENT_BUS_DEFAULT.
     */
    public static EventBus getInstance(final String id) {
        EventBus instance;
        if (instances.containsKey(id)) {
            instance = instances.get(id);
        } else {
            instance = new EventBus();
            instances.put(id, instance);
        }
        return instance;
    }

    /**
     * EventType has no equals or hashCode of its own, so keys match by identity: only the exact
     * TYPE object an event returns reaches the subscribers registered with it.
     */
    private final Map<Event.EventType<?>, List<EventSubscriber>> subscribers = new HashMap<Event.EventType<?>, List<EventSubscriber>>();

    private EventBus() {
    }

    /**
     * A subscriber added twice is called twice per post; unregister removes one copy at a time.
     */
    public void register(final EventSubscriber subscriber, final Event.EventType<?> type) {
        if (!subscribers.containsKey(type)) {
            subscribers.put(type, new CopyOnWriteArrayList<EventSubscriber>());
        }
        subscribers.get(type).add(subscriber);
    }

    /**
     * Unregistering from a type that was never registered does nothing.
     */
    public void unregister(final EventSubscriber subscriber, final Event.EventType<?> type) {
        if (subscribers.containsKey(type)) {
            subscribers.get(type).remove(subscriber);
        }
    }

    /**
     * An exception from one subscriber is logged and the rest still run. Registering or
     * unregistering for the same type from inside a handler takes effect from the next post.
     */
    public void post(final Event event) {
        if (subscribers.containsKey(event.getType())) {
            for (EventSubscriber subscriber : subscribers.get(event.getType())) {
                try {
                    subscriber.handle(event);
                } catch (Exception e) {
                    Logger.log("English Podcast", Logger.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * This is double dispatch: the event's dispatch casts to its own listener class, so a
     * subscriber registered under another event's TYPE throws ClassCastException there, which post
     * logs.
     */
    public static abstract class EventSubscriber {
        public void handle(final Event<EventSubscriber> event) {
            event.dispatch(this);
        }
    }
}
