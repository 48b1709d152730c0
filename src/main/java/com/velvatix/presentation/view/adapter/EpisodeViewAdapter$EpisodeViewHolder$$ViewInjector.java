/*
 * Binds the fourteen row views of an episode list item to the matching fields of an
 * EpisodeViewHolder, and clears them again. inject looks up each id in the source and casts the
 * view to the field's declared type. reset nulls every field, so the holder no longer references
 * the row's views.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

// Generated code from Butter Knife. Do not modify!
public class EpisodeViewAdapter$EpisodeViewHolder$$ViewInjector<T extends EpisodeViewAdapter.EpisodeViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if its id is absent from the source, so the row layout must
   * contain all fourteen ids. castView likewise fails when a view's class does not match the field
   * type. The field named ivImage is filled from the view with id ivIcon, and the quoted field
   * name appears only in those failure messages.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.ivIcon, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.ivState, "field 'ivState'");
    target.ivState = finder.castView(view, R.id.ivState, "field 'ivState'");
    view = finder.findRequiredView(source, R.id.tvDurationLeft, "field 'tvDurationLeft'");
    target.tvDurationLeft = finder.castView(view, R.id.tvDurationLeft, "field 'tvDurationLeft'");
    view = finder.findRequiredView(source, R.id.tvDuration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tvDuration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.ibOptions, "field 'ibOptions'");
    target.ibOptions = finder.castView(view, R.id.ibOptions, "field 'ibOptions'");
    view = finder.findRequiredView(source, R.id.ivFavorite, "field 'ivFavorite'");
    target.ivFavorite = finder.castView(view, R.id.ivFavorite, "field 'ivFavorite'");
    view = finder.findRequiredView(source, R.id.ivInPlayingList, "field 'ivInPlayingList'");
    target.ivInPlayingList = finder.castView(view, R.id.ivInPlayingList, "field 'ivInPlayingList'");
    view = finder.findRequiredView(source, R.id.tvChannelName, "field 'tvChannelName'");
    target.tvChannelName = finder.castView(view, R.id.tvChannelName, "field 'tvChannelName'");
    view = finder.findRequiredView(source, R.id.labelNew, "field 'labelNew'");
    // labelNew is declared as a plain View, so the found view is assigned without a castView step.
    target.labelNew = view;
    view = finder.findRequiredView(source, R.id.ivDownloaded, "field 'ivDownloaded'");
    target.ivDownloaded = finder.castView(view, R.id.ivDownloaded, "field 'ivDownloaded'");
    view = finder.findRequiredView(source, R.id.nativeAdContainer, "field 'nativeAdContainer'");
    target.nativeAdContainer = finder.castView(view, R.id.nativeAdContainer, "field 'nativeAdContainer'");
  }

  /**
   * Nulls the same fourteen fields that inject filled. Afterwards, bind or the update methods
   * would throw on a null field until inject runs again.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.ivImage = null;
    target.tvDate = null;
    target.ivState = null;
    target.tvDurationLeft = null;
    target.tvDuration = null;
    target.tvDescription = null;
    target.ibOptions = null;
    target.ivFavorite = null;
    target.ivInPlayingList = null;
    target.tvChannelName = null;
    target.labelNew = null;
    target.ivDownloaded = null;
    target.nativeAdContainer = null;
  }
}
