/*
 * Binds mTranscript to the view with id tvDescription in source, failing if that view is absent or
 * cannot be cast; reset sets the field back to null.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class DetailTranscriptPageViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.DetailTranscriptPageViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'mTranscript'");
    target.mTranscript = finder.castView(view, R.id.tvDescription, "field 'mTranscript'");
  }

  @Override public void reset(T target) {
    target.mTranscript = null;
  }
}
