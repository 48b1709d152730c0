package com.j.velvatix.presentation.event;

import com.j.velvatix.data.model.Color;

/**
 * Holds a color and a level, but only the level has a getter, so listeners cannot read the color.
 */
public class ColorLevelEvent implements Event<ColorLevelEvent.ColorLevelListener> {
    public static final EventType<ColorLevelEvent> type = new EventType<ColorLevelEvent>();

    private Color color;

    public int getLevel() {
        return level;
    }

    private int level;

    public ColorLevelEvent(Color color, int level) {
        this.color = color;
        this.level = level;
    }

    @Override
    public void dispatch(ColorLevelListener handler) {
        // Unlike most events here, there is no null check on the handler.
        handler.handle(this);
    }

    @Override
    public EventType getType() {
        return type;
    }

    public static abstract class ColorLevelListener extends EventBus.EventSubscriber {
        public abstract void handle(ColorLevelEvent event);
    }
}
