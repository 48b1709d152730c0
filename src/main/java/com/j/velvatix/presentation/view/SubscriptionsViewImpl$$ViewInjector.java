/*
 * Binds mList of a SubscriptionsViewImpl to the required view with id android.R.id.list, cast to
 * its declared type, and mEmptyView to emptyView as a plain View; reset clears both fields.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class SubscriptionsViewImpl$$ViewInjector<T extends SubscriptionsViewImpl> implements ButterKnife.Injector<T> {


  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    target.mList = finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'mList'"), android.R.id.list, "field 'mList'");
    target.mEmptyView = (View) finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
  }

  public void reset(T target) {
    target.mList = null;
    target.mEmptyView = null;
  }
}
