/*
 * Shows the library screen through a LibraryPresenter built on a LibraryViewImpl. The presenter is
 * registered when created in initPresenter, told the content changed before a transition, and
 * unregistered and dropped on detach. Attaching requires the activity to implement
 * FragmentInteractionListener and asks the interstitial manager to show an ad if one is due. The
 * options menu is replaced with menu_library.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.InterstitialAdManager;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.velvatix.presentation.episodelist.LibraryPresenter;
import com.j.velvatix.presentation.view.LibraryViewImpl;

/**
 * A fragment showing the library.
 * Activities that contain this fragment must implement
 * {@link FragmentInteractionListener}.
 */
public class LibraryFragment extends BaseFragment {

  private FragmentInteractionListener listener;

  private LibraryPresenter presenter;

  public LibraryFragment() {
  }

  public static LibraryFragment newInstance() {
    LibraryFragment f = new LibraryFragment();

    Bundle args = new Bundle();
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title is a constant, so tracking depends on neither arguments nor views.
    AnalyticsTracker.getInstance(getActivity()).trackScreen(getTitle());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first replaces the host's items with this screen's menu instead of adding to them.
    menu.clear();

    inflater.inflate(R.menu.menu_library, menu);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return presenter.handleMenuItem(item);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_library;
  }

  @Override
  protected void readArguments() {
  }

  @Override
  protected void initPresenter(View rootView) {
    LibraryPresenter.ChannelListView view = new LibraryViewImpl(rootView);
    view.initViews();

    presenter = new LibraryPresenter(getActivity(), view);
    // register is paired with unregister in onDetach.
    presenter.register();
  }

  @Override
  public boolean usesSlideTransition() {
    return false;
  }

  @Override
  public int getNavigationColor() {
    return primaryColor;
  }

  @Override
  public void onViewReady() {
    getActivity().setTitle("Library");
  }

  @Override
  public String getTitle() {
    return "Library";
  }

  @Override
  public void onPrepareTransition() {
    if (presenter != null) {
      presenter.notifyContentChanged();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that does not implement the interface fails here with a ClassCastException whose
      // message names the activity, before any ad is requested.
      listener = (FragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement FragmentInteractionListener");
    }

    // Asked on every attach; the manager decides whether an ad actually shows.
    InterstitialAdManager.getInstance(activity).showAdIfDue();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;

    if (presenter != null) {
      presenter.unregister();
      presenter = null;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
