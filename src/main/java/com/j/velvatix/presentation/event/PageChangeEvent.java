package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Color;

/**
 * Holds a color and a pager position, but only the position has a getter, so listeners cannot
 * read the color.
 */
public class PageChangeEvent implements Event<PageChangeEvent.Listener> {
    public static final EventType<PageChangeEvent> TYPE = new EventType<PageChangeEvent>();

    private Color color;

    public int getPosition() {
        return position;
    }

    private int position;

    public PageChangeEvent(Color color, int position) {
        this.color = color;
        this.position = position;
    }

    @Override
    public void dispatch(Listener handler) {
        // Unlike most events here, there is no null check on the handler.
        handler.onEvent(this);
    }

    @Override
    public EventType getType() {
        return TYPE;
    }

    public static abstract class Listener extends EventBus.EventSubscriber {
        public abstract void onEvent(PageChangeEvent event);
    }
}
