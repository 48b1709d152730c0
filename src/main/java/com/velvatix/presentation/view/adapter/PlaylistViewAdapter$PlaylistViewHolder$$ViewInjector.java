/*
 * Connects a PlaylistViewHolder to its playlist row layout. inject looks up five required views by
 * id in the source: the title, description, episode count, and the edit and delete buttons. It
 * casts each to the type of its field and stores it, and reset sets all five fields back to null.
 */
package com.velvatix.presentation.view.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PlaylistViewAdapter$PlaylistViewHolder$$ViewInjector<T extends PlaylistViewAdapter.PlaylistViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
    target.tvDescription = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'"), R.id.tvDescription, "field 'tvDescription'");
    target.tvNumEps = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvNumEps, "field 'tvNumEps'"), R.id.tvNumEps, "field 'tvNumEps'");
    target.ibEdit = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibEdit, "field 'ibEdit'"), R.id.ibEdit, "field 'ibEdit'");
    target.ibDelete = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibDelete, "field 'ibDelete'"), R.id.ibDelete, "field 'ibDelete'");
  }

    /**
     * Until inject runs again, the holder must not be bound after reset.
     */
    @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvNumEps = null;
    target.ibEdit = null;
    target.ibDelete = null;
    }
}
