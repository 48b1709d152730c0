/*
 * Lists playlists through a PlaylistPresenter over a PlaylistViewImpl, registered when created and
 * unregistered and dropped on detach. The screen replaces the host's options menu with
 * menu_playlist and routes item selections to the presenter, falling back to the base class when
 * there is none. Attaching requires a FragmentInteractionListener host and asks the interstitial
 * manager to show an ad if one is due.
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
import com.velvatix.presentation.episodelist.PlaylistPresenter;
import com.j.velvatix.presentation.view.PlaylistViewImpl;

/**
 * A fragment showing the playlists.
 * Activities that contain this fragment must implement
 * {@link FragmentInteractionListener}.
 */
public class PlaylistFragment extends BaseFragment {
    private FragmentInteractionListener listener;
    private PlaylistPresenter presenter;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PlaylistFragment.
     */
    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitle returns a constant, so the tracked screen name is "Playlist" regardless of
        // arguments.
        AnalyticsTracker.getInstance(getActivity()).trackScreen(getTitle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only the menu_playlist items remain, not the host's.
        menu.clear();

        inflater.inflate(R.menu.menu_playlist, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before initPresenter or after onDetach the presenter is null and the base class handles
        // the item.
        return presenter != null ? presenter.handleMenuItem(item) : super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewReady() {
        getActivity().setTitle("Playlist");
    }

    @Override
    public String getTitle() {
        return "Playlist";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void readArguments() {
    }

    @Override
    protected void initPresenter(View rootView) {
        PlaylistPresenter.PlaylistView playlistView = new PlaylistViewImpl(rootView);
        // Widgets are initialised before the presenter is built, so it receives a ready view.
        playlistView.initViews();

        presenter = new PlaylistPresenter(getActivity(), playlistView);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // whose message names the activity, and no ad is requested.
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
}
