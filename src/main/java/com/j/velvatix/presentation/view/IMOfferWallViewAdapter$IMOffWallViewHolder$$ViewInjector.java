/*
 * Fills the offer wall row holder's icon, title, rating bar and call-to-action button from source;
 * each lookup fails with its field name when the view is missing or of another type.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class IMOfferWallViewAdapter$IMOffWallViewHolder$$ViewInjector<T extends com.j.velvatix.presentation.view.IMOfferWallViewAdapter.IMOffWallViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.btnCTA, "field 'btnCTA'");
    target.btnCTA = finder.castView(view, R.id.btnCTA, "field 'btnCTA'");
  }

  /**
   * Nulls the four view fields and leaves the holder's rootView as it was.
   */
  @Override public void reset(T target) {
    target.ivIcon = null;
    target.tvTitle = null;
    target.ratingBar = null;
    target.btnCTA = null;
  }
}
