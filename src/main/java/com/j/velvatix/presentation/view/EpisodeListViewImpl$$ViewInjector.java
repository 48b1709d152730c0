/*
 * Binds the episode list screen's list, empty view, loading overlay and swipe refresh layout from
 * source, and each lookup fails with its field name if the view is missing; reset nulls all four.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class EpisodeListViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.EpisodeListViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list uses the framework id android.R.id.list rather than an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.emptyView, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.loadingOverlay, "field 'mLoading'");
    // mLoading is typed as a plain View, so it is assigned without a cast.
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mList = null;
    target.mEmptyView = null;
    target.mLoading = null;
    target.mSwipeRefreshLayout = null;
  }
}
