/*
 * Binds MainViewImpl's pager and sliding tab strip to the R.id.pager and R.id.pagerTabs views
 * under source. Each lookup fails with the quoted field name if its view is missing, and reset
 * nulls both fields.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.SlidingTabLayout;

public class MainViewImpl$$ViewInjector<T extends MainViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.pagerTabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.pagerTabs, "field 'mTabs'");
  }

  /**
   * Drops both references so the target no longer holds these views after reset.
   */
  @Override public void reset(T target) {
    target.mPager = null;
    target.mTabs = null;
  }
}
