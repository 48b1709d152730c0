/*
 * Binds the nine widget fields of a PreviewPageViewImpl to views found by id in the source, and
 * routes clicks on the six action buttons to its onClick. ButterKnife.inject, called from the
 * BaseView constructor, runs inject during construction; reset clears the fields again. The field
 * and handler names passed as the last argument only appear in the error raised when a view is
 * missing or of the wrong type.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.j.velvatix.R;

public class PreviewPageViewImpl$$ViewInjector<T extends PreviewPageViewImpl> implements ButterKnife.Injector<T> {


  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    // findRequiredView fails when the id is absent from the source, and castView then converts the
    // found view to the field's declared type, so a layout lacking tvTitle or holding a different
    // widget there stops construction.
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'mTitle'"), R.id.tvTitle, "field 'mTitle'");
    target.mTitleScroll = finder.castView((View) finder.findRequiredView(source, R.id.tvTitleScroll, "field 'mTitleScroll'"), R.id.tvTitleScroll, "field 'mTitleScroll'");
    target.mDescription = finder.castView((View) finder.findRequiredView(source, R.id.tvDescription, "field 'mDescription'"), R.id.tvDescription, "field 'mDescription'");
    target.mChannelName = finder.castView((View) finder.findRequiredView(source, R.id.tvChannelName, "field 'mChannelName'"), R.id.tvChannelName, "field 'mChannelName'");
    target.mDurationDate = finder.castView((View) finder.findRequiredView(source, R.id.tvDurationDate, "field 'mDurationDate'"), R.id.tvDurationDate, "field 'mDurationDate'");
    target.mIconScroll = finder.castView((View) finder.findRequiredView(source, R.id.ivIcon, "field 'mIconScroll'"), R.id.ivIcon, "field 'mIconScroll'");
    // mFloatScrollPanel is declared as a plain View, so the found view is assigned without a cast.
    target.mFloatScrollPanel = (View) finder.findRequiredView(source, R.id.floatScrollPanel, "field 'mFloatScrollPanel'");
    target.mCircleArt = finder.castView((View) finder.findRequiredView(source, R.id.circleArtImage, "field 'mCircleArt'"), R.id.circleArtImage, "field 'mCircleArt'");
    target.mActionMenu = finder.castView((View) finder.findRequiredView(source, R.id.actionMenu, "field 'mActionMenu'"), R.id.actionMenu, "field 'mActionMenu'");
    ((View) finder.findRequiredView(source, R.id.actionPlay, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // All six action buttons share this handler; PreviewPageViewImpl.onClick receives the
        // clicked view and can tell the action apart by its id. The debouncing wrapper drops
        // repeated clicks that arrive too close together.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.actionUpNext, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.actionAddPlaylist, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.actionFavorite, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.actionDownload, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.actionShare, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay attached to their views.
   */
  public void reset(T target) {
    target.mTitle = null;
    target.mTitleScroll = null;
    target.mDescription = null;
    target.mChannelName = null;
    target.mDurationDate = null;
    target.mIconScroll = null;
    target.mFloatScrollPanel = null;
    target.mCircleArt = null;
    target.mActionMenu = null;
  }
}
