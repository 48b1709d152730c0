/*
 * Fills the grid with SampleData.items when views are initialised, using an InflatingArrayAdapter
 * built on the list_item_shop layout. The grid is found under the list id android.R.id.list, so
 * the layout must hold a GridView there.
 */
package com.j.velvatix.presentation.view;

import android.widget.GridView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.velvatix.presentation.episodelist.SecondaryPagerPresenter;
import com.j.velvatix.presentation.fragment.sample.SampleData;
import com.velvatix.presentation.view.adapter.InflatingArrayAdapter;

public class ShopViewImpl extends SecondaryPagerPresenter.SecondaryPagerView {
    @InjectView(android.R.id.list)
    GridView mGrid;

    @Override
    public void initViews() {
        InflatingArrayAdapter adapter = new InflatingArrayAdapter(getContext(),
                R.layout.list_item_shop,
                SampleData.items);
        mGrid.setAdapter(adapter);
    }
}
