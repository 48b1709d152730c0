/*
 * Binds mPagerContent to the pager view found in source, failing when that view is missing or
 * cannot be cast, and clears the field in reset.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class DetailViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.DetailViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPagerContent'");
    target.mPagerContent = finder.castView(view, R.id.pager, "field 'mPagerContent'");
  }

  @Override public void reset(T target) {
    target.mPagerContent = null;
  }
}
