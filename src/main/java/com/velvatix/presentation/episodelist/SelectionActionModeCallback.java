package com.velvatix.presentation.episodelist;

import android.util.SparseIntArray;
import android.widget.AbsListView;

/**
 * Interface to represent ActionMode callback for episode multiple selection.
 */
public interface SelectionActionModeCallback extends AbsListView.MultiChoiceModeListener {

    /**
     * Set listener for actions.
     */
    void setSelectionListener(SelectionListener listener);

    /**
     * Interface defines source of the selection.
     */
    interface SelectionSource {
        /**
         * Get list of checked ids.
         */
        public long[] getCheckedIds();

        /**
         * Start action.
         */
        public void startAction();

        /**
         * End action
         */
        public void finishAction();
    }

    /**
     * A listener for action.
     */
    interface SelectionListener {
        /**
         * Notifies a state change for the given episode ids.
         */
        public void onSelectionChanged(SparseIntArray selections);
    }
}
