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
    protected int offset; // offset for paging data.
    protected int limit; // limit for paging data.

    public PagedLoader(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
