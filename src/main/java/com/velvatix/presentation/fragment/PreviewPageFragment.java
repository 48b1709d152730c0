/*
 * Provides one page of the episode preview pager. The arguments carry the page index and a
 * Parcelable Episode, and an EpisodePresenter binds that episode to a PreviewPageViewImpl. The
 * owning pager presenter comes in through setPagerPresenter and is passed on to the
 * EpisodePresenter, so it must be set before initPresenter. The page index is exposed through
 * PageIndexProvider, and refreshPage reopens the episode while a presenter exists.
 */
package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.PageIndexProvider;
import com.velvatix.presentation.episodelist.EpisodePagerPresenter;
import com.velvatix.presentation.episodelist.EpisodePresenter;
import com.j.velvatix.presentation.view.PreviewPageViewImpl;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link PreviewPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PreviewPageFragment extends BaseFragment implements PageIndexProvider {

  private int pageIndex;
  private Episode episode;
  /**
   * Null until setPagerPresenter is called; the EpisodePresenter receives whatever value this
   * holds when initPresenter runs.
   */
  private EpisodePagerPresenter pagerPresenter;
  private EpisodePresenter presenter;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PreviewPageFragment.
   */
  public static PreviewPageFragment newInstance(int pageIndex, Episode episode) {
    PreviewPageFragment fragment = new PreviewPageFragment();
    Bundle args = new Bundle();
    args.putInt("PreviewPageFragment.PAGE_INDEX", pageIndex);
    args.putParcelable("PreviewPageFragment.EPISODE", episode);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewReady() {

  }

  @Override
  public String getTitle() {
    // Empty title; onViewReady also leaves the activity title untouched.
    return "";
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_preview_page;
  }

  @Override
  protected void readArguments() {
    if (getArguments() != null) {
      episode = getArguments().getParcelable("PreviewPageFragment.EPISODE");
      // A missing key gives page index 0 and a null episode.
      pageIndex = getArguments().getInt("PreviewPageFragment.PAGE_INDEX");
    }
  }

  @Override
  protected void initPresenter(View rootView) {
    EpisodePresenter.EpisodeView episodeView = new PreviewPageViewImpl(rootView);
    episodeView.initViews();

    presenter = new EpisodePresenter(getActivity(), pagerPresenter, episodeView, episode, pageIndex);
    // bind is paired with unbind in onDetach.
    presenter.bind();
  }

  @Override
  public boolean usesSlideTransition() {
    return false;
  }

  @Override
  public int getNavigationColor() {
    return 0;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (presenter != null) {
      presenter.unbind();
      presenter = null;
    }
  }

  /**
   * For PageIndexProvider: this page's index.
   */
  @Override
  public int getPageIndex() {
    // Returns the index read in readArguments, or 0 before that.
    return pageIndex;
  }

  public void refreshPage() {
    if (presenter != null) {
      // Does nothing before initPresenter or after onDetach, when the presenter is null.
      presenter.openEpisode();
    }
  }

  public void setPagerPresenter(EpisodePagerPresenter pagerPresenter) {
    this.pagerPresenter = pagerPresenter;
  }
}
