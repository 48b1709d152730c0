/*
 * Binds the player drawer's views for a PlayerControlNavigationView target. Each required view is
 * looked up by id in the given source, cast to the type of the matching field and stored on the
 * target. Every view listed for clicks gets a debounced listener that calls target.onClick. inject
 * must run before the target touches any bound field, since the fields stay null until then. reset
 * nulls the same seventeen fields afterwards but leaves the click listeners on the views
 * themselves.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.j.velvatix.R;

public class PlayerControlNavigationView$$ViewInjector<T extends PlayerControlNavigationView> implements ButterKnife.Injector<T> {
  /**
   * Looks views up one at a time, reusing the local view for each. The target is final so the
   * anonymous listeners can capture it. Fourteen ids get click listeners, all funnelled into the
   * single target.onClick, which tells them apart by the clicked view.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field and method when the id is
    // absent from the source. A layout without this id therefore stops injection here and leaves
    // later fields unset.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mEpisodeTitle' and method 'onClick'");
    // castView casts to the declared field type, here TextView. A view of another type in the
    // layout fails with an error naming the field rather than a bare ClassCastException.
    target.mEpisodeTitle = finder.castView(view, R.id.tvTitle, "field 'mEpisodeTitle'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables after a previous
    // click, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibPlayList, "field 'mBtnPlayList' and method 'onClick'");
    target.mBtnPlayList = finder.castView(view, R.id.ibPlayList, "field 'mBtnPlayList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvDurationLeft, "field 'mDurationLeft'");
    target.mDurationLeft = finder.castView(view, R.id.tvDurationLeft, "field 'mDurationLeft'");
    view = finder.findRequiredView(source, R.id.tvDuration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.tvDuration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.tvDurationProgress, "field 'mDurationProgress'");
    target.mDurationProgress = finder.castView(view, R.id.tvDurationProgress, "field 'mDurationProgress'");
    view = finder.findRequiredView(source, R.id.ibPlay, "field 'mBtnPlay' and method 'onClick'");
    target.mBtnPlay = finder.castView(view, R.id.ibPlay, "field 'mBtnPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibRepeat, "field 'mRepeat' and method 'onClick'");
    target.mRepeat = finder.castView(view, R.id.ibRepeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibShuffle, "field 'mShuffle' and method 'onClick'");
    target.mShuffle = finder.castView(view, R.id.ibShuffle, "field 'mShuffle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    // The seek bar, and further down the keep-playlist switch, receive a plain click listener here
    // as well. This is in addition to the seek or checked-change listener that
    // PlayerControlNavigationView.setListener attaches to them.
    view = finder.findRequiredView(source, R.id.sbProgress, "field 'mProgress' and method 'onClick'");
    target.mProgress = finder.castView(view, R.id.sbProgress, "field 'mProgress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibForward, "field 'mBtnForward' and method 'onClick'");
    target.mBtnForward = finder.castView(view, R.id.ibForward, "field 'mBtnForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibBackWard, "field 'mBtnBackward' and method 'onClick'");
    target.mBtnBackward = finder.castView(view, R.id.ibBackWard, "field 'mBtnBackward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.swKeepLastPlayList, "field 'mKeepLastPlaylistEnable' and method 'onClick'");
    target.mKeepLastPlaylistEnable = finder.castView(view, R.id.swKeepLastPlayList, "field 'mKeepLastPlaylistEnable'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnClose, "field 'mBtnClose' and method 'onClick'");
    target.mBtnClose = finder.castView(view, R.id.btnClose, "field 'mBtnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lvQueue, "field 'mQueue'");
    target.mQueue = finder.castView(view, R.id.lvQueue, "field 'mQueue'");
    view = finder.findRequiredView(source, R.id.flipper, "field 'mFlipper'");
    target.mFlipper = finder.castView(view, R.id.flipper, "field 'mFlipper'");
    view = finder.findRequiredView(source, R.id.pbBuffering, "field 'mBufferLoad'");
    target.mBufferLoad = finder.castView(view, R.id.pbBuffering, "field 'mBufferLoad'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    // The empty view needs no cast because the field is declared as a plain View.
    target.mEmptyView = view;
    // From here on the views are bound only for clicks. ibNext, ibBack, tvSpeed and btnClearList
    // have no field on the target, so reset does not touch them.
    view = finder.findRequiredView(source, R.id.ibNext, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSpeed, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnClearList, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every field that inject set, in the same order, so the target no longer holds the
   * views. It does not remove click listeners, and a later inject rebinds everything.
   */
  @Override public void reset(T target) {
    target.mEpisodeTitle = null;
    target.mBtnPlayList = null;
    target.mDurationLeft = null;
    target.mDuration = null;
    target.mDurationProgress = null;
    target.mBtnPlay = null;
    target.mRepeat = null;
    target.mShuffle = null;
    target.mProgress = null;
    target.mBtnForward = null;
    target.mBtnBackward = null;
    target.mKeepLastPlaylistEnable = null;
    target.mBtnClose = null;
    target.mQueue = null;
    target.mFlipper = null;
    target.mBufferLoad = null;
    target.mEmptyView = null;
  }
}
