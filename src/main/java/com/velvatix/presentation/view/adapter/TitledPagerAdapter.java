/*
 * Builds episode-list fragments for a tabbed pager. Position 0 gets the filtered-episode loader's
 * class string and every other position the history-episode loader's, both with the same title
 * text and -1. The page count and titles come from the array given to setTitles, which must be set
 * before the pager asks for a count.
 */
package com.velvatix.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvatix.presentation.fragment.EpisodeListFragment;
import com.j.velvatix.presentation.loader.HistoryEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;

public class TitledPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TitledPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0
                ? EpisodeListFragment.newInstance("English Podcast", FilteredEpisodeLoader.class.toString(), -1)
                : EpisodeListFragment.newInstance("English Podcast", HistoryEpisodeLoader.class.toString(), -1);
    }

    @Override
    public int getCount() {
        // A null titles array throws here, so setTitles must run first.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
