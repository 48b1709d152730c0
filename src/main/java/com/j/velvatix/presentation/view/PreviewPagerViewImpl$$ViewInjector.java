/*
 * Binds mPager of a PreviewPagerViewImpl to the required view with id pager, cast to its declared
 * type, and reset clears that field again.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PreviewPagerViewImpl$$ViewInjector<T extends PreviewPagerViewImpl> implements ButterKnife.Injector<T> {


  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    target.mPager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"), R.id.pager, "field 'mPager'");
  }

  public void reset(T target) {
    target.mPager = null;
  }
}
