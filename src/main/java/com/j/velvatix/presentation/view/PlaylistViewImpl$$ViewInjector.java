/*
 * Binds the playlist screen's list, floating action button and empty view by id, casting each one
 * to its field type. reset nulls all three fields.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class PlaylistViewImpl$$ViewInjector<T extends PlaylistViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list is found through the platform id android.R.id.list.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mPlaylistList'");
    target.mPlaylistList = finder.castView(view, android.R.id.list, "field 'mPlaylistList'");
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.emptyView, "field 'mEmpty'");
  }

  @Override public void reset(T target) {
    target.mPlaylistList = null;
    target.mFab = null;
    target.mEmpty = null;
  }
}
