/*
 * Shows subscribed channels in a list with an empty-state view, creating the list adapter on the
 * first setChannels call and handing it later lists. The menu listener is passed to the adapter
 * only when the adapter is created, so setMenuListener has to be called before the first
 * setChannels.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.velvatix.presentation.episodelist.ChannelListPresenter;
import com.j.velvatix.presentation.util.AppUtils;
import com.velvatix.presentation.view.adapter.SubscriptionViewAdapter;

import java.util.List;

/**
 * Renders given list of channels to view subscriptions view
 */
public class SubscriptionsViewImpl extends ChannelListPresenter.ChannelListView {

    @InjectView(android.R.id.list)
    AbsListView mList;
    @InjectView(R.id.emptyView)
    View mEmptyView;
    private MenuItemListener itemMenuListener;

    public SubscriptionsViewImpl(View rootView) {
        super(rootView);
    }

    @Override
    public void setChannels(List<Channel> channels) {
        // The empty view shows whenever AppUtils.isEmpty reports the channels empty, while the
        // list itself is still given the same channels.
        mEmptyView.setVisibility(AppUtils.isEmpty(channels) ? View.VISIBLE : View.GONE);
        final SubscriptionViewAdapter adapter = (SubscriptionViewAdapter) mList.getAdapter();
        if(adapter == null) {
            final SubscriptionViewAdapter newAdapter = new SubscriptionViewAdapter(getContext(),
                    R.layout.list_item_subscription, channels);
            newAdapter.setListener(itemMenuListener);
            mList.setAdapter(newAdapter);
        }else{
            adapter.setItems(channels);
        }
    }

    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, so an item click listener, once set, cannot be removed here.
        if (listener != null) {
            mList.setOnItemClickListener(listener);
        }
    }

    @Override
    public void setMenuListener(MenuItemListener menuListener) {
        this.itemMenuListener = menuListener;
    }

    @Override
    public void initViews() {

    }


}
