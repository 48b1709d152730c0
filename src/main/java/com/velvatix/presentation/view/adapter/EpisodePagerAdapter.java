/*
 * Specializes the endless pager for episodes, creating a preview page for each one and giving it
 * the shared pager presenter. Lookups by position return null when out of range.
 */
package com.velvatix.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.j.velvatix.data.model.Episode;
import com.velvatix.presentation.episodelist.EpisodePagerPresenter;
import com.velvatix.presentation.fragment.PreviewPageFragment;

public class EpisodePagerAdapter extends EndlessPagerAdapter<Episode> {
    EpisodePagerPresenter presenter;

    public EpisodePagerAdapter(FragmentManager fm, EpisodePagerPresenter presenter) {
        super(fm);
        this.presenter = presenter;
    }

    public Episode getEpisode(int position){
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    public int findPositionById(int id){
        // A linear scan that returns the position of the first episode with a matching id, or -1
        // when none matches.
        int num = 0;
        for(Episode e : items){
            if(e.getId() == id)
                return num;
            else
                num++;
        }
        return -1;
    }

    @Override
    public Fragment createFragment(int position, Episode item) {
        PreviewPageFragment fragment = PreviewPageFragment.newInstance(position, item);
        fragment.setPagerPresenter(presenter);
        return fragment;
    }
}
