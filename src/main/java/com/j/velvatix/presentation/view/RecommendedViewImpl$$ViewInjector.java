/*
 * Binds mList of a RecommendedViewImpl to the required view with the platform id
 * android.R.id.list, and reset clears that field again.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

public class RecommendedViewImpl$$ViewInjector<T extends RecommendedViewImpl> implements ButterKnife.Injector<T> {


  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    target.mList = finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'mList'"), android.R.id.list, "field 'mList'");
  }

  public void reset(T target) {
    target.mList = null;
  }
}
