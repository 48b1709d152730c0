/*
 * Screen holding the pager for one channel, chosen by the id passed to newInstance. Each creation
 * records a screen view, and each attach shows an interstitial ad if one is due. The pager view
 * hosts its pages through the child fragment manager. Its presenter is registered in initPresenter
 * and unregistered in onDestroyView, and once the presenter exists it supplies the toolbar color.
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
import com.velvatix.presentation.episodelist.ChannelPagerPresenter;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.view.ChannelPagerViewImpl;

/**
 * Shows a pager for a channel.
 */
public class ChannelPagerFragment extends BaseFragment {
    private static final String PARAM_CHANNEL_ID = "ChangePagerFragment.CHANNEL_ID";

    private int channelId;
    private ChannelPagerPresenter presenter;

    /**
     * Creates new instance of the fragment
     * @param id the channel id
     * @return newly created fragment instance
     */
    public static ChannelPagerFragment newInstance(int id) {
        ChannelPagerFragment fragment = new ChannelPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_CHANNEL_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitle returns a constant, so the tracked screen name is "Channel" for every channel
        // id.
        AnalyticsTracker.getInstance(getActivity()).trackScreen(getTitle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every attach, including re-attaches; the ad manager decides whether an ad is
        // due.
        InterstitialAdManager.getInstance(activity).showAdIfDue();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewReady() {
        // Runs from onCreateView after the presenter exists, so the activity title is set again
        // each time the view is rebuilt.
        getActivity().setTitle("Channel");
    }

    @Override
    public String getTitle() {
        return "Channel";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pager;
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            channelId = getArguments().getInt(PARAM_CHANNEL_ID);
        }
    }

    @Override
    protected void initPresenter(View view) {
        // init presenter
        ChannelPagerPresenter.ChannelListView pagerView = new ChannelPagerViewImpl(view, getChildFragmentManager());
        pagerView.initViews();
        // channelId was filled by readArguments, which BaseFragment calls just before this method;
        // it is 0 when no id was passed.
        presenter = new ChannelPagerPresenter(getActivity(), pagerView, channelId);
        presenter.register();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the presenter registered in initPresenter, which runs for each new view.
        presenter.unregister();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Animation anim;
        if (enter) {
            // usesSlideTransition returns true here, so entry uses enter_from_right and exit uses
            // exit_fade_out; the fade_in and exit_none branches apply only if that method returns
            // false.
            if (usesSlideTransition()) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
            } else {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
            }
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
            if (usesSlideTransition()) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_fade_out);
            } else {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_none);
            }
        }
        // ZORDER_TOP keeps the animating fragment drawn above the rest for the length of the
        // animation.
        anim.setZAdjustment(Animation.ZORDER_TOP);
        return anim;
    }

    @Override
    public boolean usesSlideTransition() {
        return true;
    }

    @Override
    public int getNavigationColor() {
        // Before the presenter exists this falls back to primaryColor, which BaseFragment.onCreate
        // reads from the colorPrimary resource; after that the presenter's color is used.
        return presenter != null ? presenter.getColor() : primaryColor;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
