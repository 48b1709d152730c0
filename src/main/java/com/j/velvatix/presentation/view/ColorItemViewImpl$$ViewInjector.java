/*
 * Fills the color button field from the root view by id and clears it on reset.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class ColorItemViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.ColorItemViewImpl>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibColorItem, "field 'mColorItem'");
    target.mColorItem = finder.castView(view, R.id.ibColorItem, "field 'mColorItem'");
  }

  /**
   * Clearing the field drops the reference to the button view.
   */
  @Override public void reset(T target) {
    target.mColorItem = null;
  }
}
