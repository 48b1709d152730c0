package com.j.velvatix.presentation.loader;

import android.content.Context;

/**
 * base episodes loader that provides paging data.
 *
 */
public abstract class PagedLoader<T> extends BaseLoader<T> {

    /**
     * Both default to 0 and are read when a load runs, so set them before the load starts.
     */
    protected int pageSize; // page size for paging data.
    protected int pageIndex; // page index for paging data.

    public PagedLoader(Context context) {
        super(context);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
