/*
 * Shows episode previews in a pager. The arguments carry a loader selector, a query parameter, the
 * episode to show and a starting page index. These are read into fields and passed to an
 * EpisodePagerPresenter, which loads the pages. Before a transition the arguments are read again
 * and either pushed into the existing presenter or, if there is none, used to build one on the
 * current view. The navigation color follows the presenter's current color, and the presenter is
 * released on detach.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.InterstitialAdManager;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.Logger;
import com.velvatix.presentation.episodelist.EpisodePagerPresenter;
import com.j.velvatix.presentation.view.PreviewPagerViewImpl;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link PreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PreviewFragment extends BaseFragment {

  /**
   * Filled by readArguments; missing keys leave null for the selector and 0 for the numbers.
   */
  private String selector;
  private int queryParam;
  private int episodeId;
  private int pageIndex;
  private EpisodePagerPresenter presenter;

 /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PreviewFragment.
   */
  public static PreviewFragment newInstance(String selector, int queryParam, int episodeId, int pageIndex) {
    PreviewFragment fragment = new PreviewFragment();
    Bundle args = new Bundle();
    args.putString("PreviewFragment.LOADER_SELECTOR", selector);
    args.putInt("PreviewFragment.LOADER_QUERY_PARAM", queryParam);
    args.putInt("PreviewFragment.PREVIEW_EPISODE_ID", episodeId);
    args.putInt("PreviewFragment.PREVIEW_PAGE_INDEX", pageIndex);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Tracks "Episode detail", even though onViewReady sets an empty activity title.
    AnalyticsTracker.getInstance(getActivity()).trackScreen(getTitle());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Requested on every attach; the manager decides whether an ad actually shows.
    InterstitialAdManager.getInstance(activity).showAdIfDue();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears the host's items and adds none, so this screen has an empty options menu.
    menu.clear();

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onViewReady() {
    getActivity().setTitle("");
  }

  @Override
  public String getTitle() {
    return "Episode detail";
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_preview;
  }

  @Override
  protected void readArguments() {
    if (getArguments() != null) {
      selector = getArguments().getString("PreviewFragment.LOADER_SELECTOR");
      queryParam = getArguments().getInt("PreviewFragment.LOADER_QUERY_PARAM");
      episodeId = getArguments().getInt("PreviewFragment.PREVIEW_EPISODE_ID");
      pageIndex = getArguments().getInt("PreviewFragment.PREVIEW_PAGE_INDEX");
    }
  }

  @Override
  protected void initPresenter(View rootView) {
    // The pager view gets the child fragment manager, so its page fragments belong to this
    // fragment.
    EpisodePagerPresenter.EpisodePagerView pagerView = new PreviewPagerViewImpl(getChildFragmentManager(), rootView);
    pagerView.initViews();

    presenter = new EpisodePagerPresenter(getActivity(), pagerView, selector, queryParam, episodeId, pageIndex);
    // load runs right after construction, using the fields set by readArguments.
    presenter.load();
  }

  @Override
  public void onPrepareTransition() {
    // Re-reading the arguments picks up the current Bundle values before they are applied to the
    // presenter.
    readArguments();
    if (presenter != null) {
      // updateQuery takes the selector, query parameter and episode id; the page index read above
      // reaches a presenter only through the constructor.
      presenter.updateQuery(selector, queryParam, episodeId);
    } else {
      // With no presenter, for example after onDetach nulled it, one is built on the fragment's
      // current root view from getView().
      initPresenter(getView());
    }
  }

  @Override
  public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
    Animation anim = null;
    if (enter) {
      // Entry slides in from the right and exit fades out, regardless of transit or nextAnim; the
      // listener only logs when entry ends.
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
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
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_fade_out);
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
    // Returns 0 whenever there is no presenter, that is before initPresenter or after onDetach.
    return presenter != null ? presenter.getCurrentColor() : 0;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (presenter != null) {
      presenter.release();
      presenter = null;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
