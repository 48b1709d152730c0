/*
 * Binds mGrid of a ShopViewImpl to the required view with the platform id android.R.id.list, and
 * reset clears that field again.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

public class ShopViewImpl$$ViewInjector<T extends ShopViewImpl> implements ButterKnife.Injector<T> {


  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    target.mGrid = finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'mGrid'"), android.R.id.list, "field 'mGrid'");
  }

  public void reset(T target) {
    target.mGrid = null;
  }
}
