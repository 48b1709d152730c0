package com.j.velvatix.presentation.component;

/**
 * Told by DynamicListView each time a dragged row passes another one: the items at from and to
 * change places.
 */
public interface ItemSwapper {
    void swapItems(int from, int to);
}
