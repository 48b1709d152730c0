/*
 * Binds the grid field of a LibraryViewImpl to the android.R.id.list view under source in inject,
 * and nulls that field again in reset.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class LibraryViewImpl$$ViewInjector<T extends LibraryViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted field name in its message if no view with this id exists.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mLibraryGrid'");
    target.mLibraryGrid = finder.castView(view, android.R.id.list, "field 'mLibraryGrid'");
  }

  @Override public void reset(T target) {
    target.mLibraryGrid = null;
  }
}
