/*
 * Fills the list with SampleData.items once views are initialised. Each row is inflated from
 * list_item_recommended, and ArrayAdapter puts the item's text into its tvTitle view.
 */
package com.j.velvatix.presentation.view;

import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.velvatix.presentation.episodelist.DefaultPagerPresenter;
import com.j.velvatix.presentation.fragment.sample.SampleData;

public class RecommendedViewImpl extends DefaultPagerPresenter.DefaultPagerView {
    @InjectView(android.R.id.list)
    AbsListView mList;

    @Override
    public void initViews() {
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(),
                R.layout.list_item_recommended, R.id.tvTitle,
                SampleData.items);
        mList.setAdapter(adapter);
    }
}
