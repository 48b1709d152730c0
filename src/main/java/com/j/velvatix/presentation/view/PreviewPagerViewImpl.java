/*
 * Shows episodes in an endless pager whose adapter is built on the first showEpisodes call and
 * extended on later ones. The selected episode is reported to the EpisodeSelectedListener along
 * three paths: a delayed callback after the first load, right after each later load, and on every
 * page change. The listener must be set before the first load's delay ends for that first report
 * to reach it.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.EndlessViewPager;
import com.velvatix.presentation.episodelist.EpisodePagerPresenter;
import com.velvatix.presentation.fragment.PreviewPageFragment;
import com.velvatix.presentation.view.adapter.EpisodePagerAdapter;

import java.util.List;

public class PreviewPagerViewImpl extends EpisodePagerPresenter.EpisodePagerView {
    @InjectView(R.id.pager)
    EndlessViewPager mPager;
    private FragmentManager fragmentManager;

    private EpisodePagerPresenter.EpisodeSelectedListener pagerListener;

    public PreviewPagerViewImpl(FragmentManager fragmentManager, View rootView) {
        super(rootView);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void showEpisodes(EpisodePagerPresenter presenter, List<Episode> items, int selectedEpisodeId,
                             int loadMoreThreshold) {
        EpisodePagerAdapter adapter = (EpisodePagerAdapter) mPager.getAdapter();
        // The first load builds the adapter and jumps to the episode with selectedEpisodeId; later
        // loads only add items to the existing adapter.
        if (adapter == null) {
            final EpisodePagerAdapter newAdapter =
                    new EpisodePagerAdapter(fragmentManager, presenter);
            newAdapter.addItems(items);
            newAdapter.setThreshold(loadMoreThreshold);
            mPager.setAdapter(newAdapter);
            final int position = newAdapter.findPositionById(selectedEpisodeId);
            // ViewPager clamps a negative position to page 0, but the delayed report below skips
            // such a position.
            mPager.setCurrentItem(position);
            // The 500 ms delay reads pagerListener when it runs, not now, so a listener set just
            // after this call still gets the first selection.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pagerListener != null && position >= 0) {
                        pagerListener.onEpisodeSelected(position, newAdapter.getEpisode(position));
                    }
                }
            }, 500L);
        } else {
            adapter.addItems(items);
            if (pagerListener != null) {
                // Reports whatever page is current after the items are added, so the listener
                // hears of a selection even when the page did not change.
                final int currentItem = mPager.getCurrentItem();
                pagerListener.onEpisodeSelected(currentItem,
                        adapter.getEpisode(currentItem));
            }
        }
    }

    @Override
    public void showPosition(int i) {
        final EpisodePagerAdapter adapter = (EpisodePagerAdapter) mPager.getAdapter();
        if (adapter != null) {
            // Refreshes the page fragment at i, cast to PreviewPageFragment; a null item is
            // skipped.
            PreviewPageFragment item = (PreviewPageFragment) adapter.getItem(i);
            if (item != null) {
                item.refreshPage();
            }
        }
    }

    @Override
    public void setPageListener(EpisodePagerPresenter.EpisodeSelectedListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    public void setLoadMoreListener(EndlessViewPager.OnLoadMoreListener loadMoreListener) {
        mPager.setLoadMoreListener(loadMoreListener);
    }

    @Override
    public void initViews() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reports nothing until showEpisodes has set an adapter, or while no listener is
                // set.
                final int currentItem = mPager.getCurrentItem();
                if (pagerListener != null) {
                    EpisodePagerAdapter adapter = (EpisodePagerAdapter) mPager.getAdapter();
                    if (adapter != null) {
                        pagerListener.onEpisodeSelected(currentItem, adapter.getEpisode(currentItem));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
