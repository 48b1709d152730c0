/*
 * Shows one channel's description, date, episode count and image in views filled by the injector,
 * with a progress view hidden once data arrives. showChannel first sets the count from the
 * channel, and showEpisodes can later overwrite it with the size of the episode list it is given.
 */
package com.j.velvatix.presentation.view;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.velvatix.presentation.episodelist.ChannelMenuPresenter;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.presentation.util.LinkClickMethod;

import java.util.List;

public class ChannelInfoViewImpl extends ChannelMenuPresenter.ChannelMenuView {
	
	/**
	 * Filled by the generated injector before initViews runs.
	 */
	@InjectView(R.id.tvDescription) TextView mDescription;
	@InjectView(R.id.ivIcon) ImageView mThumb;
	@InjectView(R.id.tvDate) TextView mPubDate;
	@InjectView(R.id.tvNumEps) TextView mEpisodes;
	@InjectView(R.id.loadingProgress) View mLoading;
	@InjectView(R.id.container) View mContainer;
	
	public ChannelInfoViewImpl(View view) {
		super(view);
	}

	@Override
	public void initViews() {
		mDescription.setMovementMethod(LinkClickMethod.getInstance());
	}

	@Override
	public void showChannel(Channel channel) {
		// The spinner is hidden before the content is made visible, so both are never shown
		// together.
		hideLoading();
		
		mContainer.setVisibility(View.VISIBLE);
		
		// Html.fromHtml turns the description markup into styled text with spans.
		mDescription.setText(Html.fromHtml(channel.getDescription()));
		mPubDate.setText(DateUtils.formatDate(channel.getPubDate()));
		mEpisodes.setText(channel.getEpisodeCount() + " EPS");
		
		// With no image the previous thumbnail stays as it was.
		if (channel.getImage() == null) {
			return;
		}

		// fit() waits until the ImageView has its size; centerCrop() fills it and crops the
		// overflow.
		Picasso.with(getContext())
				.load(channel.getImage())
				.fit()
				.centerCrop()
				.into(mThumb);
	}

	@Override
	public void showEpisodes(List<Episode> episodes) {
		// The channel mapped from the feed has no count of its own, so the feed's items give it.
		mEpisodes.setText(episodes.size() + " EPS");
	}

	@Override
	public void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public void showMessage(String msg) {
		// Messages appear as a toast, not inside the view.
		AppUtils.showToast(getContext(), msg);
	}
	
}
