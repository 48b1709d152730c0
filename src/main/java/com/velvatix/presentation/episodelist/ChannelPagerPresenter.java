/*
 * Feeds a channel pager with the list of subscribed channels and tracks which page is selected.
 * register() restarts a SubscribedChannelLoader using the presenter's hashCode() as loader id,
 * installs the selection listener on the view and subscribes to ContentEvent. Each ContentEvent
 * tells that same loader its content changed. Each load result goes to the view together with the
 * index of the channel whose id was last selected. The selected position and color are exposed to
 * page presenters such as LocalChannelMenuPresenter, which compares getPosition() with its own
 * page index.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.presentation.activity.BaseActivity;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.loader.SubscribedChannelLoader;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.view.BaseView;

import java.util.List;

public class ChannelPagerPresenter extends BasePresenter implements LoaderManager.LoaderCallbacks {
	private ChannelStore channelRepository;

	private Context context;
	private int channelId;
	private ChannelListView view;
	/**
	 * Null channels are ignored, so a null selection keeps the previous position, color and id;
	 * the toolbar color is applied only when hosted by a BaseActivity.
	 */
	private ChannelSelectionListener selectionListener = new ChannelSelectionListener() {
		@Override
		public void onChannelSelected(int position, Channel channel) {
			if(channel != null) {
				ChannelPagerPresenter.this.position = position;
				ChannelPagerPresenter.this.color = channel.getColor();
				// A reload after a page's action stays on the selected channel.
				ChannelPagerPresenter.this.channelId = channel.getId();
				if (context instanceof BaseActivity) {
					Navigator.getInstance().applyToolbarColor(channel.getColor());
				}
			}
		}
	};
	private ContentEvent.ContentListener contentListener = new ContentEvent.ContentListener() {
		@Override
		public void onContentChanged() {
			notifyContentChanged();
		}
	};
	/**
	 * Both stay 0 until the first non-null selection.
	 */
	private int position;
	private int color;

	public ChannelPagerPresenter(Context context, ChannelListView view, int channelId) {
		this.context = context;
		this.channelRepository = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);
		this.channelId = channelId;
		this.view = view;
	}

	public void register() {
		// The loader exists only when the context is a FragmentActivity; restartLoader discards
		// any loader with the same id, so calling register() again starts a fresh load.
		if(context instanceof FragmentActivity) {
			((FragmentActivity) context).getSupportLoaderManager().restartLoader(hashCode(), null, this);
		}

		if(view != null) {
			view.setSelectionListener(selectionListener);
		}
		EventBus.getInstance().register(contentListener, ContentEvent.TYPE);
	}

	/**
	 * Undoes only the event subscription; the loader and the view's selection listener stay in
	 * place.
	 */
	public void unregister() {
		EventBus.getInstance().unregister(contentListener, ContentEvent.TYPE);
	}

	@Override
	public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
		return new SubscribedChannelLoader(context, channelRepository);
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
		// The loader callbacks are raw-typed, so the result is cast unchecked to the list that
		// SubscribedChannelLoader produces.
		onChannelsLoaded(loader, (List<Channel>) o);
	}

	public void onChannelsLoaded(Loader<List<Channel>> loader, List<Channel> list) {
		if(view != null) {
			view.showChannels(list, findPosition(list, channelId), this);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * Linear scan for the first channel with the given id. With ids 4, 9, 12 and channelId 9 it
	 * returns 1; a missing id or an empty list falls back to 0, the first page.
	 */
	private int findPosition(List<Channel> list, int channelId) {
		int position = 0;
		for (Channel c : list) {
			if (c.getId() == channelId) {
				return position;
			}
			position++;
		}
		return 0;
	}

	/**
	 * Notifies the loader that the content has changed and that a refresh must be performed
	 */
	private void notifyContentChanged() {
		if(context != null) {
			// Casts without an instanceof check, so it relies on the same FragmentActivity context
			// that register() needs; getLoader returns null if register() never created a loader
			// with this hashCode() id.
			Loader subscribedChannelLoader = ((FragmentActivity)context).getSupportLoaderManager().getLoader(hashCode());
			if (subscribedChannelLoader != null) {
				// Loader.onContentChanged forces a reload if the loader is started, and otherwise
				// marks the content as changed for its next start.
				subscribedChannelLoader.onContentChanged();
			}
		}
	}

	/**
	 * Gets the current color, the one that is being used by the presenter
	 *
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * The current position of the channel being displayed
	 *
	 * @return a int representing the channel
	 */
	public int getPosition() {
		return position;
	}

	public static abstract class ChannelListView extends BaseView {
		public ChannelListView(View rootView) {
			super(rootView);
		}

		public abstract void showChannels(List<Channel> channels, int position, ChannelPagerPresenter presenter);

		public abstract void setSelectionListener(ChannelSelectionListener selectionListener);
	}

	public static interface ChannelSelectionListener {
		public void onChannelSelected(int position, Channel channel);
	}
}
