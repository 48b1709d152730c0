/*
 * Sets up the main screen as a ViewPager of fragment pages joined to a sliding tab strip. The view
 * must be prepared with initialize(FragmentManager), which stores the manager, reads the tab
 * colours from resources and then builds the pager; initViews refuses to run. setupPager reads the
 * stored fragmentManager and activeTabColor, so it relies on initialize assigning them first.
 */
package com.j.velvatix.presentation.view;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import butterknife.InjectView;

import org.apache.commons.lang3.NotImplementedException;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.SlidingTabLayout;
import com.velvatix.presentation.episodelist.MainPresenter;
import com.velvatix.presentation.view.adapter.TitledPagerAdapter;

public class MainViewImpl extends MainPresenter.MainView implements TabHost.OnTabChangeListener {
    @InjectView(R.id.pager)
    ViewPager mPager;
    @InjectView(R.id.pagerTabs)
    SlidingTabLayout mTabs;
    private int activeTabColor;
    private int inactiveTabColor;
    private FragmentManager fragmentManager;
    private int tabIndicatorWidth;
    private int tabIndicatorHeight;

    public MainViewImpl(View root) {
        super(root);
    }

    public void initialize(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // The two tab colours are read from resources once, each time initialize runs.
        Resources resources = getContext().getResources();
        activeTabColor = resources.getColor(R.color.colorTabViewActive);
        inactiveTabColor = resources.getColor(R.color.colorTabViewInActive);
        tabIndicatorWidth = 20;
        tabIndicatorHeight = 20;

        setupPager();
    }

    @Override
    public void initViews() {
        // Always throws, so this view can only be set up through initialize.
        throw new NotImplementedException("User initialize(FragmentManager) instead");
    }

    /**
     * Builds the pager adapter on the stored fragmentManager, so calling this before initialize
     * has assigned it would pass a null manager.
     */
    private void setupPager() {
        TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(fragmentManager);

        pagerAdapter.setTitles(getContext().getResources().getStringArray(R.array.main_pager_titles));
        mPager.setAdapter(pagerAdapter);

        mTabs.setTabViewIds(R.layout.layout_tab_view, R.id.tvTitle);
        mTabs.setDistributeEvenly(true);
        // The colorizer returns activeTabColor whatever the position, so every tab's indicator
        // gets the same colour.
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return activeTabColor;
            }
        });
        mTabs.setViewPager(mPager);
    }

    @Override
    public void onTabChanged(String tabId) {

    }
}
