/*
 * Overlay screen that lets the user pick a playlist for one episode. newInstance stores the
 * episode id in the arguments, and BaseFragment's onCreateView calls readArguments before
 * initPresenter, so the id is already set when the picker view and presenter are built. The
 * presenter is bound when the view is created and unbound in onDetach. The ad scheduler created
 * with it is released in onStop. The screen slides up from the bottom on entry and back down on
 * exit.
 */
package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.AdScheduler;
import com.j.velvatix.presentation.navigation.Navigator;
import com.velvatix.presentation.episodelist.PlaylistPickerPresenter;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.view.PlaylistChooserViewImpl;

/**
 * Fragment to choose a playlist for an episode
 */
public class AddToPlaylistFragment extends BaseFragment {
    /**
     * Bundle key for the episode id; newInstance writes it and readArguments reads it back.
     */
    private static final String PARAM_EPISODE_ID = "AddToPlaylistFragment.EPISODE_ID";
    private PlaylistPickerPresenter presenter;
    private int episodeId;
    private AdScheduler adScheduler;

    /**
     * Creates new instance of the fragment
     * @param episodeId the episode id to open playlist picker for
     * @return the new instance
     */
    public static AddToPlaylistFragment newInstance(int episodeId) {
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_EPISODE_ID, episodeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void applyBackground() {

    }

    @Override
    public String getTitle() {
        return "Add to playlist";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_add_to_playlist;
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            // If the key is absent, Bundle.getInt yields 0; with no arguments at all, episodeId
            // keeps its default of 0.
            episodeId = getArguments().getInt(PARAM_EPISODE_ID);
        }
    }

    @Override
    protected void initPresenter(View view) {
        // The view's widgets are set up before the presenter is built on that view and bound.
        PlaylistPickerPresenter.PlaylistPickerView pickerView = new PlaylistChooserViewImpl(view);
        pickerView.initViews();
        presenter = new PlaylistPickerPresenter(getActivity(), pickerView, episodeId);
        presenter.bind();

        // A scheduler is created for each new view and reset at once; onStop releases it and drops
        // the reference, so a second stop does nothing.
        adScheduler = new AdScheduler(getActivity());
        adScheduler.reset();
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
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_bottom);
        }
        // ZORDER_TOP draws this fragment above the others while it animates, so the sheet stays
        // visible as it slides over the screen below or away from it.
        animation.setZAdjustment(Animation.ZORDER_TOP);
        return animation;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adScheduler != null) {
            adScheduler.release();
            adScheduler = null;
        }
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
     * Answering whether the screen may close also removes the overlay through the Navigator, so
     * this call both closes the screen and returns true.
     */
    @Override
    public boolean isCloseable() {
        Navigator.getInstance().removeOverlayFragment();
        return true;
    }
}
