/*
 * One page of a channel pager: it shows a channel at a given index and passes both, together with
 * a parent pager presenter, to its own presenter. The channel and index travel in the arguments.
 * The parent presenter is set through setParentPresenter and has to be in place before the view is
 * created, since initPresenter hands it on. The page's presenter starts with each new view and
 * stops in onDetach.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.velvatix.presentation.episodelist.ChannelPagerPresenter;
import com.velvatix.presentation.episodelist.LocalChannelMenuPresenter;
import com.j.velvatix.presentation.view.ChannelPageViewImpl;

/**
 * Sub fragment for a single channel page, linked to the presenter of
 * {@link ChannelPagerFragment}
 */
public class ChannelPageFragment extends BaseFragment {
    /**
     * Bundle keys for the Parcelable channel and its page index.
     */
    private static final String PARAM_CHANNEL = "ChannelFragment.CHANNEL";
    private static final String PARAM_INDEX = "ChannelFragment.INDEX";

    private LocalChannelMenuPresenter presenter;
    private Channel channel;
    private int index;
    private ChannelPagerPresenter parentPresenter;

    public static ChannelPageFragment newInstance(Channel channel, int index) {
        ChannelPageFragment fragment = new ChannelPageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_CHANNEL, channel);
        bundle.putInt(PARAM_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Held only in this field and not in the arguments, so an instance rebuilt from its arguments
     * alone has a null parent until this is called again.
     */
    public void setParentPresenter(ChannelPagerPresenter parent) {
        parentPresenter = parent;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item already in the menu before super runs, so this page adds nothing of
        // its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public String getTitle() {
        return "Channel";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_channel_page;
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            channel = getArguments().getParcelable(PARAM_CHANNEL);
            index = getArguments().getInt(PARAM_INDEX);
        }
    }

    @Override
    protected void initPresenter(View view) {
        // The view gets the child fragment manager, so any fragments it hosts live inside this
        // page.
        LocalChannelMenuPresenter.LocalChannelMenuView channelView = new ChannelPageViewImpl(getChildFragmentManager(), view);
        channelView.initViews();
        // channel and index were filled by readArguments, which BaseFragment calls just before
        // this method.
        presenter = new LocalChannelMenuPresenter(getActivity(), channelView, channel, index, parentPresenter);
        presenter.start();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
    }
}
