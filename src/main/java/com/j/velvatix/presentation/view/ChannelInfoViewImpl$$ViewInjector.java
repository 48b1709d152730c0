/*
 * Fills the channel info view's six annotated fields from the root view by id and clears them
 * again on reset.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class ChannelInfoViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.ChannelInfoViewImpl>
    implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if the id is absent; the quoted text names the field in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tvDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mThumb'");
    target.mThumb = finder.castView(view, R.id.ivIcon, "field 'mThumb'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'mPubDate'");
    target.mPubDate = finder.castView(view, R.id.tvDate, "field 'mPubDate'");
    view = finder.findRequiredView(source, R.id.tvNumEps, "field 'mEpisodes'");
    target.mEpisodes = finder.castView(view, R.id.tvNumEps, "field 'mEpisodes'");
    view = finder.findRequiredView(source, R.id.loadingProgress, "field 'mLoading'");
    // Stored without castView because these two fields are plain View.
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
  }

  /**
   * Nulling the fields drops references to views that are no longer shown.
   */
  @Override public void reset(T target) {
    target.mDescription = null;
    target.mThumb = null;
    target.mPubDate = null;
    target.mEpisodes = null;
    target.mLoading = null;
    target.mContainer = null;
  }
}
