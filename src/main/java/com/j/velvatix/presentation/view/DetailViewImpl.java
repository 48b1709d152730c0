/*
 * Detail page view holding only the ViewPager bound from the pager id; initViews does no setup.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.view.ViewPager;

import butterknife.InjectView;

import com.velvatix.presentation.episodelist.DetailPageContract;
import com.j.velvatix.R;

public class DetailViewImpl extends DetailPageContract.DetailPageBaseView {

    @InjectView(R.id.pager)
    ViewPager mPagerContent;

    @Override
    public void initViews() {

    }


}
