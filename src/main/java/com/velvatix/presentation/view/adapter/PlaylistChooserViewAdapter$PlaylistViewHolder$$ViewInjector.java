/*
 * Connects the chooser's PlaylistViewHolder to its row layout: inject looks up the required
 * tvTitle and ivSelectMark views by id, casts them and stores them in the holder, and reset sets
 * both fields back to null.
 */
package com.velvatix.presentation.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PlaylistChooserViewAdapter$PlaylistViewHolder$$ViewInjector<T extends PlaylistChooserViewAdapter.PlaylistViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
    target.ivSelectMark = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivSelectMark, "field 'ivSelectMark'"), R.id.ivSelectMark, "field 'ivSelectMark'");
  }

    @Override public void reset(T target) {
    target.tvTitle = null;
    target.ivSelectMark = null;
    }
}
