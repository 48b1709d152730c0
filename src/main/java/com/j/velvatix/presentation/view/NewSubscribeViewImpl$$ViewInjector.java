/*
 * Binds NewSubscribeViewImpl's URL field and subscribe button to the R.id.etUrl and
 * R.id.btnSubscribe views under source. Each lookup fails with the quoted field name if the view
 * is missing or has the wrong type, and reset nulls both fields.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class NewSubscribeViewImpl$$ViewInjector<T extends NewSubscribeViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUrl, "field 'mURL'");
    target.mURL = finder.castView(view, R.id.etUrl, "field 'mURL'");
    view = finder.findRequiredView(source, R.id.btnSubscribe, "field 'mBtnSubscribe'");
    target.mBtnSubscribe = finder.castView(view, R.id.btnSubscribe, "field 'mBtnSubscribe'");
  }

  @Override public void reset(T target) {
    target.mURL = null;
    target.mBtnSubscribe = null;
  }
}
