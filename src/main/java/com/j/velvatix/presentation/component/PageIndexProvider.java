package com.j.velvatix.presentation.component;

/**
 * A pager page that tells its index, so an endless pager adapter can decide whether the page
 * still stands where it was.
 */
public interface PageIndexProvider {
    int getPageIndex();
}
