/*
 * Shows a channel's title and image and puts its episode list in a child fragment, reusing that
 * fragment when it is already present. Clicks on the four floating action buttons collapse the
 * action menu and then go to whatever listener was last set by setClickListener.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import com.velvatix.presentation.episodelist.LocalChannelMenuPresenter;
import com.velvatix.presentation.fragment.EpisodeListFragment;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.presentation.loader.PodcastEpisodeLoader;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class ChannelPageViewImpl extends LocalChannelMenuPresenter.LocalChannelMenuView {

	@InjectView(R.id.ivIcon)
	ImageView mChannelImage;
	@InjectView(R.id.tvTitle)
	TextView mChannelTitle;
	@InjectView(R.id.actionMenu)
	FloatingActionsMenu mActionMenu;

	/**
	 * Kept from the constructor so showChannel can place the episode list fragment.
	 */
	private FragmentManager fragmentManager;
	/**
	 * May be null; clicks then only collapse the menu.
	 */
	private View.OnClickListener clickListener;

	public ChannelPageViewImpl(FragmentManager fragmentManager, View view) {
		super(view);
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void showChannel(Channel channel) {
		// A null channel leaves every view unchanged.
		if (channel == null) {
			return;
		}

		mChannelTitle.setText(channel.getTitle());

		// Without an image the previous picture stays in place.
		if (channel.getImage() != null) {
			Picasso.with(getContext())
					.load(channel.getImage())
					.fit()
					.centerCrop()
					.into(mChannelImage);
		}

		showEpisodeList(fragmentManager, channel);
	}
	
	@Override
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@OnClick({R.id.actionUnsubscribe, R.id.actionShare, R.id.actionMarkAllPlayed, R.id.actionUpdate})
	void onClick(View view) {
		// The menu collapses on every action, even with no listener set.
		mActionMenu.collapse();
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	private void showEpisodeList(FragmentManager fragmentManager, Channel channel) {
		// The cast assumes the container holds an EpisodeListFragment whenever it holds a
		// fragment.
		EpisodeListFragment fragment = (EpisodeListFragment) fragmentManager.findFragmentById(R.id.episodeListContainer);

		// The first call creates the list for this channel id; later calls reuse the existing
		// fragment and do not replace it for a different channel.
		if (fragment == null) {
			fragmentManager.beginTransaction()
					.replace(R.id.episodeListContainer, EpisodeListFragment.newInstance(
							"Channel", PodcastEpisodeLoader.class.toString(), channel.getId()))
					.commit();
		} else {
			fragment.onPrepareTransition();
		}
	}
}
