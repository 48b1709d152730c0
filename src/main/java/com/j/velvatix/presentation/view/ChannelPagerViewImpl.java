/*
 * Shows the channel list in a ViewPager and reports the selected channel to a listener.
 * showChannels creates the adapter once and afterwards only hands it new channels, then reports
 * page 0 itself, while later page changes arrive through onPageSelected from the injected pager
 * listener.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnPageChange;

import com.velvatix.presentation.episodelist.ChannelPagerPresenter;
import com.velvatix.presentation.view.adapter.ChannelPagerAdapter;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;

import java.util.List;

public class ChannelPagerViewImpl extends ChannelPagerPresenter.ChannelListView {

	@InjectView(R.id.pager)
	ViewPager mPager;

	private FragmentManager fragmentManager;
	private ChannelPagerPresenter.ChannelSelectionListener selectionListener;

	public ChannelPagerViewImpl(View view, FragmentManager fragmentManager) {
		super(view);
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void setSelectionListener(ChannelPagerPresenter.ChannelSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public void showChannels(List<Channel> channels, int initialPosition, ChannelPagerPresenter presenter) {
		if (channels != null) {
			// The existing adapter is reused so the pager keeps its fragments.
			ChannelPagerAdapter adapter = (ChannelPagerAdapter) mPager.getAdapter();
			if (adapter == null) {
				mPager.setAdapter(new ChannelPagerAdapter(fragmentManager, channels, presenter));
			} else {
				adapter.setChannels(channels);
			}

			// Needs a selection listener when initialPosition is 0, because the first channel is
			// reported directly.
			mPager.setCurrentItem(initialPosition);

			// ViewPager fires no selection when the item does not change, as for page 0 right
			// after setup, so that selection is reported here.
			if (initialPosition == 0 && !channels.isEmpty()) {
				selectionListener.onChannelSelected(0, channels.get(0));
			}
		}
	}

	@OnPageChange(R.id.pager)
	public void onPageSelected(int position) {
		// Selections before a listener is set, or before an adapter exists, are dropped.
		if (selectionListener != null) {
			ChannelPagerAdapter adapter = (ChannelPagerAdapter) mPager.getAdapter();
			if (adapter == null) {
				return;
			}

			selectionListener.onChannelSelected(position, adapter.getChannel(position));
		}
	}
}
