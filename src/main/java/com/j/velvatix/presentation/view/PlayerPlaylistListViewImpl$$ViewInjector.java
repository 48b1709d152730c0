/*
 * Connects each injected field of the player playlist view to its view in the inflated layout.
 * inject looks up every field's id in the given source through the finder, casts the result to the
 * field's type and stores it on the target, and reset sets all of those fields back to null.
 * Because every lookup is a required one, the layout must contain each of these ids for injection
 * to succeed.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class PlayerPlaylistListViewImpl$$ViewInjector<T extends PlayerPlaylistListViewImpl> implements ButterKnife.Injector<T> {
  /**
   * Fills the eleven annotated fields in the same order they are declared, reusing one local
   * variable for each lookup before the cast and assignment.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the failure message that ButterKnife produces when
    // an id is absent or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.controlOverlay, "field 'mOverlay'");
    // mOverlay is declared as a plain View, so the found view is assigned directly with no cast.
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.controlContainer, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.controlContainer, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.playerControlBg, "field 'mPlayerControlBg'");
    target.mPlayerControlBg = finder.castView(view, R.id.playerControlBg, "field 'mPlayerControlBg'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mPlayerControlThumb'");
    target.mPlayerControlThumb = finder.castView(view, R.id.ivIcon, "field 'mPlayerControlThumb'");
    view = finder.findRequiredView(source, R.id.tvDurationDate, "field 'mDurationDate'");
    target.mDurationDate = finder.castView(view, R.id.tvDurationDate, "field 'mDurationDate'");
    view = finder.findRequiredView(source, R.id.tvPlayerControlTitle, "field 'mPlayerControlTitle'");
    target.mPlayerControlTitle = finder.castView(view, R.id.tvPlayerControlTitle, "field 'mPlayerControlTitle'");
    view = finder.findRequiredView(source, R.id.tvDurationLeft, "field 'mDurationLeft'");
    target.mDurationLeft = finder.castView(view, R.id.tvDurationLeft, "field 'mDurationLeft'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.ibPlay, "field 'mBtnPlay'");
    target.mBtnPlay = finder.castView(view, R.id.ibPlay, "field 'mBtnPlay'");
    view = finder.findRequiredView(source, R.id.pbBuffering, "field 'mBufferLoad'");
    target.mBufferLoad = finder.castView(view, R.id.pbBuffering, "field 'mBufferLoad'");
    view = finder.findRequiredView(source, R.id.lvQueue, "field 'mQueue'");
    target.mQueue = finder.castView(view, R.id.lvQueue, "field 'mQueue'");
  }

  /**
   * Clears exactly the fields that inject set, so the target keeps no references to views from a
   * layout that is going away.
   */
  @Override public void reset(T target) {
    target.mOverlay = null;
    target.mContainer = null;
    target.mPlayerControlBg = null;
    target.mPlayerControlThumb = null;
    target.mDurationDate = null;
    target.mPlayerControlTitle = null;
    target.mDurationLeft = null;
    target.mProgressBar = null;
    target.mBtnPlay = null;
    target.mBufferLoad = null;
    target.mQueue = null;
  }
}
