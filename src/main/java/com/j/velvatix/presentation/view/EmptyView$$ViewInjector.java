/*
 * Looks up the icon and message views in source and assigns them to mIcon and mMessage, failing
 * with the quoted field name if either is missing; reset sets both back to null.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class EmptyView$$ViewInjector<T extends com.j.velvatix.presentation.view.EmptyView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.ivIcon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.tvMessage, "field 'mMessage'");
  }

  @Override public void reset(T target) {
    target.mIcon = null;
    target.mMessage = null;
  }
}
