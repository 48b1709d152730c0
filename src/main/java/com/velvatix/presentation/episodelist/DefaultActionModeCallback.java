package com.velvatix.presentation.episodelist;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The CAB of a list that has no action on a selection: it declines to start, so a long press
 * selects nothing.
 */
public class DefaultActionModeCallback implements SelectionActionModeCallback {

    @Override
    public void setSelectionListener(SelectionListener listener) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
