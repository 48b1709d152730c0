/*
 * Fills three channel page fields by id and routes clicks on four action buttons to the target's
 * onClick. Clicks pass through debouncing listeners, so a quick repeat on a button is dropped.
 * reset nulls only the three fields; the listeners stay on their views.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.j.velvatix.R;

public class ChannelPageViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.ChannelPageViewImpl>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mChannelImage'");
    target.mChannelImage = finder.castView(view, R.id.ivIcon, "field 'mChannelImage'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mChannelTitle'");
    target.mChannelTitle = finder.castView(view, R.id.tvTitle, "field 'mChannelTitle'");
    view = finder.findRequiredView(source, R.id.actionMenu, "field 'mActionMenu'");
    target.mActionMenu = finder.castView(view, R.id.actionMenu, "field 'mActionMenu'");
    // All four actions share one onClick, which tells them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.actionUpdate, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.actionMarkAllPlayed, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.actionShare, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.actionUnsubscribe, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Click listeners are left on the views; only field references are cleared.
   */
  @Override public void reset(T target) {
    target.mChannelImage = null;
    target.mChannelTitle = null;
    target.mActionMenu = null;
  }
}
