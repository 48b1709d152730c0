/*
 * Connects a PlayingListViewHolder to its episode row layout. inject looks up six required views
 * by id in the source, casts each to the type of its field and stores it, and reset sets all six
 * fields to null.
 */
package com.velvatix.presentation.view.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PlayingViewAdapter$PlayingListViewHolder$$ViewInjector<T extends PlayingViewAdapter.PlayingListViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The thumbnail field is filled from the ivIcon view, and ibOption below is filled from
    // ibOptions, so the field names differ from the ids.
    target.ivThumb = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivIcon, "field 'ivThumb'"), R.id.ivIcon, "field 'ivThumb'");
    target.tvTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
    target.tvDate = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'");
    target.tvDuration = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvDuration, "field 'tvDuration'"), R.id.tvDuration, "field 'tvDuration'");
    target.tvOnPlaying = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvOnPlaying, "field 'tvOnPlaying'"), R.id.tvOnPlaying, "field 'tvOnPlaying'");
    target.ibOption = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibOptions, "field 'ibOption'"), R.id.ibOptions, "field 'ibOption'");
  }

    /**
     * After reset the holder holds no view references until inject runs again.
     */
    @Override public void reset(T target) {
    target.ivThumb = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvDuration = null;
    target.tvOnPlaying = null;
    target.ibOption = null;
    }
}
