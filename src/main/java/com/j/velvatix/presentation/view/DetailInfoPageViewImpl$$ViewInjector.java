/*
 * Binds the detail info page's four view fields and routes clicks on its three action buttons to
 * the target's onClick. inject looks up each id in source through the finder, which fails with the
 * quoted field or method name in its message when a view is missing or has the wrong type. reset
 * clears only the fields, so the click listeners stay on the views.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.j.velvatix.R;

public class DetailInfoPageViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.DetailInfoPageViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circleArtImage, "field 'mImageContainer'");
    target.mImageContainer = finder.castView(view, R.id.circleArtImage, "field 'mImageContainer'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tvTitle, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tvDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.actionMenu, "field 'mActionMenu'");
    target.mActionMenu = finder.castView(view, R.id.actionMenu, "field 'mActionMenu'");
    // All three action buttons share one handler, target.onClick, and each button gets its own
    // DebouncingOnClickListener, so a rapid repeat tap is not handled twice.
    view = finder.findRequiredView(source, R.id.actionAddPlaylist, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.actionFavorite, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.actionDownload, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mImageContainer = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mActionMenu = null;
  }
}
