package com.j.velvatix.presentation.view;

import android.view.MenuItem;

/**
 * Listener for menu item selections on an item of a list.
 */
public interface MenuItemListener<T> {
    /**
     * @param menuItem - menu item that was selected
     * @param data     - item the menu belongs to
     * @param position - position of the item
     */
    boolean onMenuItemSelected(MenuItem menuItem, T data, int position);
}
