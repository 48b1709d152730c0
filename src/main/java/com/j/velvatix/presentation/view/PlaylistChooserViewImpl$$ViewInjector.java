/*
 * Binds the playlist chooser's fields to layout views. inject does a required lookup for each id
 * in the source and casts the view to the field's type, and reset clears those fields.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PlaylistChooserViewImpl$$ViewInjector<T extends PlaylistChooserViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    // The overlay is a plain View field, so it needs no cast.
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.ibSave, "field 'ibSave'");
    target.ibSave = finder.castView(view, R.id.ibSave, "field 'ibSave'");
    view = finder.findRequiredView(source, R.id.ibAddNew, "field 'ibAddNew'");
    target.ibAddNew = finder.castView(view, R.id.ibAddNew, "field 'ibAddNew'");
    // The list uses the platform id android.R.id.list rather than an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mPlaylistList'");
    target.mPlaylistList = finder.castView(view, android.R.id.list, "field 'mPlaylistList'");
  }

  @Override public void reset(T target) {
    target.mOverlay = null;
    target.ibSave = null;
    target.ibAddNew = null;
    target.mPlaylistList = null;
  }
}
