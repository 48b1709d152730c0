/*
 * Pages through channels and builds one fragment per channel, handing each fragment the shared
 * pager presenter. Because getItemPosition always reports POSITION_NONE, every page fragment is
 * rebuilt after each notifyDataSetChanged.
 */
package com.velvatix.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.j.velvatix.data.model.Channel;
import com.velvatix.presentation.episodelist.ChannelPagerPresenter;
import com.velvatix.presentation.fragment.ChannelPageFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<Channel> channels;
    private ChannelPagerPresenter parentPresenter;

    public ChannelPagerAdapter(FragmentManager fm, List<Channel> channels, ChannelPagerPresenter parentPresenter) {
        super(fm);
        this.channels = channels;
        this.parentPresenter = parentPresenter;
    }

    public void setChannels(List<Channel> channels){
        if(this.channels == null)
            this.channels = new ArrayList<>();
        // The new channels are copied into the existing list instead of replacing it, so a list
        // passed to the constructor is cleared and refilled in place.
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    public Channel getChannel(int position){
        // Returns null for a missing list or an out-of-range position, whereas getItem expects a
        // valid position.
        return channels == null || position < 0 || position >= channels.size() ? null : channels.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        ChannelPageFragment fragment = ChannelPageFragment.newInstance(channels.get(position), position);
        fragment.setParentPresenter(parentPresenter);
        return fragment;
    }

    @Override
    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate all fragments, so a replaced or
        // reordered channel never keeps a stale page.
        return POSITION_NONE;
    }
}
