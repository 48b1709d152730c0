package com.j.velvatix.presentation.component;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list is scrolled near its end. A list shorter than the minimum
 * item count holds every item already, so nothing more is asked for; a list that shrinks (a reload
 * from page 0) starts the count again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // How many rows before the end the next page is asked for
    private int visibleThreshold = 5;
    private int minItemCount;
    private int currentPage;
    private int previousTotalItemCount;
    private boolean loading;

    public void setMinItemCount(int minItemCount) {
        this.minItemCount = minItemCount;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = false;
        }

        // The page asked for has come in once the list holds more items than before.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && totalItemCount > 0 && totalItemCount >= minItemCount
                && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            previousTotalItemCount = totalItemCount;
            onLoadMore(++currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * @param page            the page asked for, 1 for the first page after the one shown
     * @param totalItemsCount the number of items the list holds
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
