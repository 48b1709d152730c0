/*
 * Contract for bus events: getType picks the subscriber list and dispatch calls the listener.
 */
package com.j.velvatix.presentation.event;

public interface Event<H> {
    class EventType<T> {
        private static int count = 1;

        public EventType() {
            count++;
        }
    }

    public EventType getType();

    public void dispatch(H handler);
}
