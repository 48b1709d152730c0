/*
 * Runs the action buttons on one page of the channel pager, working against the local channel and
 * episode stores. start() shows the channel; when its color is 0, it extracts a color from the
 * channel image and pushes it to the toolbar if this page is the one selected in the
 * ChannelPagerPresenter. Share, mark-all-played and unsubscribe first re-read the channel by id
 * from the local store and act on that fetched copy. After data changes, notifyChannelChanged
 * redraws the page and posts ContentEvent and RefreshEvent so the pager and episode lists reload.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.channel.ChannelCallback;
import com.j.velvatix.domain.interactor.channel.ChannelFetcher;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.presenter.episode.DeleteChannelEpisodesPresenter;
import com.j.velvatix.presenter.episode.MarkChannelPlayedPresenter;
import com.j.velvatix.presentation.activity.BaseActivity;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.util.ImageRequest;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;

public class LocalChannelMenuPresenter extends BasePresenter {
	private ChannelStore localChannelRepository;
	private EpisodeStore localEpisodeRepository;

	private LocalChannelMenuView view;
	private Channel channel;
	private Context context;
	private ChannelPagerPresenter channelListPresenter;
	/**
	 * Index of this page in the pager, compared with channelListPresenter.getPosition() before the
	 * toolbar is recolored.
	 */
	private int position;

	public LocalChannelMenuPresenter(Context context, LocalChannelMenuView view, Channel channel, int pos,
								 ChannelPagerPresenter channelListPresenter) {
		this.context = context;
		this.view = view;
		// Both stores come from the factory registered under the key local.
		this.localChannelRepository = DataSourceProvider.getFactory("local").createChannelStore(context);
		this.localEpisodeRepository = DataSourceProvider.getFactory("local").createEpisodeStore(context);
		this.channel = channel;
		this.channelListPresenter = channelListPresenter;
		this.position = pos;
	}

	public void start() {
		if(channel != null) {
			view.showChannel(channel);
			// A color of 0 is taken as not yet extracted. A successful image load writes the color
			// and text color onto the channel before the toolbar update; a failed load leaves the
			// color at 0.
			if(channel.getColor() == 0) {
				ImageLoader.getInstance().obtain(context, channel).load(new ImageRequest.OnLoadFinished() {
					@Override
					public void onLoadFinished(boolean status, ImageRequest request) {
						if(status) {
							channel.setColor(request.getColor());
							channel.setTextColor(request.getTextColor());
							sendColor(request.getColor());
						}
					}
				});
			}
		}

		view.setClickListener(actionClickListener);
	}

	public void stop() {
	}

	/**
	 * Example: if the pager has page 2 selected and this page's position is 1, a late image load
	 * leaves the toolbar unchanged. It also does nothing outside a BaseActivity or without a pager
	 * presenter.
	 */
	private void sendColor(int color) {
		// update color
		if (context instanceof BaseActivity) {
			if (channelListPresenter != null && channelListPresenter.getPosition() == position) {
				Navigator.getInstance().applyToolbarColor(color);
			}
		}
	}

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		// Dispatches on the clicked view's id; ids other than the four action buttons are ignored.
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.actionUnsubscribe:
					unsubscribe();
					break;

				case R.id.actionShare:
					share();
					break;

				case R.id.actionMarkAllPlayed:
					markAllPlayed();
					break;

				case R.id.actionUpdate:
					updateChannel();
					break;
			}
		}
	};

	/**
	 * Redraws this page from the in-memory channel, then posts ContentEvent, which makes
	 * ChannelPagerPresenter reload its loader, and RefreshEvent for episode lists.
	 */
	private void notifyChannelChanged() {
		view.showChannel(channel);
		ContentEvent contentEvent = new ContentEvent();
		EventBus.getInstance().post(contentEvent);
		RefreshEvent refreshEvent = new RefreshEvent();
		EventBus.getInstance().post(refreshEvent);
	}

	/**
	 * Updates the current channel
	 */
	private void updateChannel() {
		// The channel title fills the placeholder in the updating message.
		AppUtils.showFormattedToast(context, R.string.msg_channel_updating,
				new Object[]{channel.getTitle()});

		// ChannelUpdater looks the channel up by its internal id in the local stores; the outcome
		// comes back through SubscribeCallback.
		ChannelUpdater.fetchAndSubscribe(context, localChannelRepository, localEpisodeRepository, channel.getId(), new ChannelSubscriber.SubscribeCallback() {
			@Override
			public void onSynced(final Channel c, int episodesCount) {
				// The toast and page refresh are queued on BackgroundExecutor, while the image
				// load below starts directly in the callback.
				BackgroundExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						AppUtils.showToast(context, R.string.msg_channel_update_success);
						notifyChannelChanged();
					}
				});

				ImageLoader.getInstance().obtain(context, c).load(new ImageRequest.OnLoadFinished() {
					@Override
					public void onLoadFinished(boolean status, ImageRequest request) {
						if(status) {
							// Colors from the synced channel's image are written onto this
							// presenter's channel field, not onto c, so later redraws use them.
							LocalChannelMenuPresenter.this.channel.setColor(request.getColor());
							LocalChannelMenuPresenter.this.channel.setTextColor(request.getTextColor());
							sendColor(request.getColor());
						}
					}
				});
			}

			@Override
			public void onError(final ApiError error) {
				// On failure the presenter only shows the not-saved toast and logs the cause; the
				// page is not redrawn.
				BackgroundExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						AppUtils.showToast(context, R.string.msg_sync_data_not_save);
						Logger.log("English Podcast",
								Logger.getStackTraceString(error.getCause()));
					}
				});
			}
		});
	}

	private void markAllPlayed() {
		// If the fetch fails, onError does nothing and no dialog appears.
		new ChannelFetcher(localChannelRepository).fetch(channel.getId(),
			new ChannelCallback.FetchListener() {
				@Override
				public void onFetched(Channel channel) {
					confirmMarkAllPlayed(channel);
				}

				@Override
				public void onError(ApiError error) {

				}
			});
	}

	/**
	 * The fetched channel's title fills the confirm text; Cancel has no listener and just closes
	 * the dialog.
	 */
	private void confirmMarkAllPlayed(final Channel channel) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(String.format(AppUtils.getString(context, R.string.confirm_mark_all_played),
						channel.getTitle()))
				.setPositiveButton(AppUtils.getString(context, R.string.title_btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doMarkAllPlayed(channel);
					}
				})
				.setNegativeButton(AppUtils.getString(context, R.string.title_btn_cancel), null)
				.create();

		DialogUtils.showCentered(dialog);
	}

	private void doMarkAllPlayed(Channel channel) {
		// No completion callback is passed, so notifyChannelChanged and the toast follow as soon
		// as the call returns.
		new MarkChannelPlayedPresenter(localEpisodeRepository).markChannelPlayed(channel.getId(), null);
		notifyChannelChanged();
		// Show the success message
		AppUtils.showToast(context, R.string.msg_mark_all_played_success);
	}

	private void share() {
		// Shares the feed URL, title, description and image of the copy read from the local store;
		// a failed read shows nothing.
		new ChannelFetcher(localChannelRepository).fetch(channel.getId(),
			new ChannelCallback.FetchListener() {
				@Override
				public void onFetched(Channel channel) {
					ShareDialog.showShareDialog(context, channel.getFeedUrl(), channel.getTitle(),
							channel.getDescription(), channel.getImage());
				}

				@Override
				public void onError(ApiError error) {

				}
			});
	}

	private void unsubscribe() {
		// Re-reads the channel so the confirmation and the save act on the stored copy; a failed
		// read shows nothing.
		new ChannelFetcher(localChannelRepository).fetch(channel.getId(),
			new ChannelCallback.FetchListener() {
				@Override
				public void onFetched(Channel channel) {
					confirmUnsubscribe(channel);
				}

				@Override
				public void onError(ApiError error) {

				}
			});
	}

	private void confirmUnsubscribe(final Channel channel) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(String.format(AppUtils.getString(context, R.string.confirm_unsubscribe),
						channel.getTitle()))
				.setPositiveButton(AppUtils.getString(context, R.string.title_btn_ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						doUnsubscribe(channel);
					}
				})
				.setNegativeButton(AppUtils.getString(context, R.string.title_btn_cancel), null)
				.create();

		DialogUtils.showCentered(dialog);
	}

	/**
	 * Clears the subscribe flag on the fetched copy and saves it, then removes its episodes. It
	 * redraws and posts the events before the toast. The save and the delete pass null callbacks,
	 * so none of this waits for them.
	 */
	private void doUnsubscribe(Channel channel) {
		channel.setSubscribe(false);
		new ChannelSaver(localChannelRepository).save(channel, null);

		// Delete any episodes that might be present
		new DeleteChannelEpisodesPresenter(localEpisodeRepository).deleteChannelEpisodes(channel.getId(), null);
		notifyChannelChanged();
		AppUtils.showToast(context, R.string.msg_unsubscribe_success);
	}

	/**
	 * Implemented by the page view: showChannel draws the header from a Channel, and
	 * setClickListener receives the listener for the action buttons.
	 */
	public static abstract class LocalChannelMenuView extends BaseView {
		public LocalChannelMenuView(View rootView) {
			super(rootView);
		}

		public abstract void showChannel(Channel channel);

		public abstract void setClickListener(View.OnClickListener clickListener);
	}
}
