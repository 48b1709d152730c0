/*
 * Shows the playlist editor for one playlist id and one episode id read from the arguments, as a
 * panel that slides up from the bottom and slides back down on exit. A SavePlaylistPresenter,
 * given the child fragment manager and both ids, is registered in initPresenter, unregistered on
 * pause and released on detach. An AdScheduler is created and reset alongside it and released on
 * stop. isCloseable removes the overlay through the Navigator before reporting true.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.AdScheduler;
import com.j.velvatix.presentation.navigation.Navigator;
import com.velvatix.presentation.episodelist.SavePlaylistPresenter;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.view.PlaylistEditorViewImpl;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link PlaylistEditorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlaylistEditorFragment extends BaseFragment {

  /**
   * Both ids come from the arguments and are 0 when a key is missing.
   */
  private int playlistId;
  private int episodeId;
  private SavePlaylistPresenter presenter;
  private AdScheduler adScheduler;

  public PlaylistEditorFragment() {
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PlaylistEditorFragment.
   */
  public static PlaylistEditorFragment newInstance(int playlistId, int episodeId) {
    PlaylistEditorFragment fragment = new PlaylistEditorFragment();
    Bundle args = new Bundle();
    args.putInt("PlaylistEditorFragment.PLAYLIST_ID", playlistId);
    args.putInt("PlaylistEditorFragment.EPISODE_ID", episodeId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Left empty, so this fragment sets no background here.
   */
  @Override
  public void applyBackground() {

  }

  @Override
  public void onViewReady() {
  }

  @Override
  public String getTitle() {
    return "Playlist";
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_playlist_editor;
  }

  @Override
  protected void readArguments() {
    if (getArguments() != null) {
      playlistId = getArguments().getInt("PlaylistEditorFragment.PLAYLIST_ID");
      episodeId = getArguments().getInt("PlaylistEditorFragment.EPISODE_ID");
    }
  }

  @Override
  protected void initPresenter(View rootView) {
    SavePlaylistPresenter.SavePlaylistView savePlaylistView = new PlaylistEditorViewImpl(rootView);
    savePlaylistView.initViews();

    // The ids are passed as read in readArguments, so they must be read before this runs or the
    // presenter gets 0 for both.
    presenter = new SavePlaylistPresenter(getActivity(), getChildFragmentManager(), savePlaylistView, playlistId, episodeId);
    presenter.register();

    adScheduler = new AdScheduler(getActivity());
    // reset runs right after construction, so each new scheduler starts from its reset state.
    adScheduler.reset();
  }

  @Override
  public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
    // Ignores transit and nextAnim: entry always slides up from the bottom and exit slides down,
    // both drawn on top; the listener only logs when entry ends.
    Animation anim = null;
    if (enter) {
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_bottom);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          Logger.log("English Podcast", "Fragment animation finish");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    } else {
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_bottom);
    }
    anim.setZAdjustment(Animation.ZORDER_TOP);

    return anim;
  }

  @Override
  public boolean usesSlideTransition() {
    return true;
  }

  @Override
  public int getNavigationColor() {
    return 0;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (adScheduler != null) {
      // Released on stop and nulled, so a later onStop does nothing; only initPresenter creates a
      // new scheduler.
      adScheduler.release();
      adScheduler = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (presenter != null) {
      // release is called here and the field is nulled, so onPause and onResume skip the presenter
      // afterwards.
      presenter.release();
      presenter = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (presenter != null) {
      // The presenter object is kept after unregister; only onDetach releases and drops it.
      presenter.unregister();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if(presenter != null) {
      presenter.pause();
    }
  }

  @Override
  public boolean isCloseable() {
    // Has a side effect: asking whether the fragment can close removes the overlay fragment
    // through the Navigator, and the answer is always true.
    Navigator.getInstance().removeOverlayFragment();
    return true;
  }
}
