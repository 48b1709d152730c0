/*
 * Drives the subscribed-channel list: a ChannelLoader reads channels from the channel store, and
 * setChannels displays them. Item clicks, row buttons and row menus lead to navigation,
 * subscribing, copying the URL, sharing or deleting. register() installs the view listeners,
 * starts the loader under the id hashCode() and subscribes to ChannelEvent and ContentEvent.
 * unregister() undoes this. Actions that change data call postRefreshEvents. The ContentEvent they
 * post comes back through refreshListener to notifyContentChanged, which tells the loader to
 * reload, so the list follows every subscribe or delete.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.channel.ChannelDeleter;
import com.j.velvatix.domain.interactor.channel.DeleteCallbacks;
import com.j.velvatix.presenter.episode.DeleteChannelEpisodesPresenter;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.event.ChannelEvent;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.ChannelLoader;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.util.ImageRequest;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.MenuItemListener;

import java.util.ArrayList;
import java.util.List;

public class LibraryPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks{

    /**
     * View contract for the channel list. register() supplies it with one item-click listener, one
     * row-button listener and one row-menu listener.
     */
    public static abstract class ChannelListView extends BaseView {

        public ChannelListView(View appView) {
            super(appView);
        }

        public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

        public abstract void setChannels(List<Channel> items);

        public abstract void setButtonClickListener(ItemClickListener listener);

        public abstract void setMenuListener(MenuItemListener listener);
    }

    private Context context;
    private ChannelListView view;
    private ChannelStore channelRepository;
    private EpisodeStore episodeRepository;

    /**
     * The channel store and the episode store both come from DataSourceProvider factories,
     * selected by model class and built on the same context.
     */
    public LibraryPresenter(Context context, ChannelListView view) {
        this.context = context;
        this.view = view;
        this.channelRepository = DataSourceProvider
                .getFactory(Channel.class)
                .createChannelStore(context);
        this.episodeRepository = DataSourceProvider
                .getFactory(Episode.class)
                .createEpisodeStore(context);
    }

    /**
     * Must run before notifyContentChanged can work, because it creates the loader that method
     * looks up. The loader id is this instance's hashCode(), and unregister and
     * notifyContentChanged rely on the same id.
     */
    public void register() {
        view.setButtonClickListener(buttonClickListener);
        view.setMenuListener(menuListener);
        view.setOnItemClickListener(itemClickListener);
        if (context instanceof FragmentActivity)
            ((FragmentActivity)context).getSupportLoaderManager().initLoader(hashCode(), null, this);
        EventBus.getInstance().register(channelListener, ChannelEvent.TYPE);
        EventBus.getInstance().register(refreshListener, ContentEvent.TYPE);
    }

    /**
     * Clears the channel store and destroys the loader; LoaderManager then calls onLoaderReset,
     * which empties the view's list. It also removes both event listeners so later posts no longer
     * reach this instance.
     */
    public void unregister() {
        if (channelRepository != null) {
            channelRepository.clear();
        }
        if (context != null) {
            ((FragmentActivity)context).getSupportLoaderManager().destroyLoader(hashCode());
        }
        EventBus.getInstance().unregister(channelListener, ChannelEvent.TYPE);
        EventBus.getInstance().unregister(refreshListener, ContentEvent.TYPE);
    }

    /**
     * Options-menu handler: only the add-channel item is consumed, opening the new-subscription
     * screen with a null argument. Any other id returns false so the caller can pass it on.
     */
    public boolean handleMenuItem(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_item_add_channel:
                Navigator.getInstance().openNewSubscribe(null);
                handled = true;
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args: every loader is a ChannelLoader over the channel store.
        return new ChannelLoader(context, channelRepository);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is unchecked and depends on ChannelLoader delivering a List<Channel>.
        showChannels(loader, (List<Channel>) data);
    }

    public void showChannels(Loader<List<Channel>> loader, List<Channel> result) {
        view.setChannels(result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A new empty list makes the view drop the channels of the loader being reset.
        view.setChannels(new ArrayList<Channel>());
    }

    /**
     * Looks up this presenter's loader by hashCode() and calls onContentChanged, which makes a
     * started loader reload. Both event listeners route here, and the method relies on register()
     * having created the loader under that id.
     */
    public void notifyContentChanged() {
        if (context != null)
            ((FragmentActivity)context).getSupportLoaderManager().getLoader(hashCode())
                .onContentChanged();
    }

    /**
     * ContentEvent is posted first; it reaches this presenter's own refreshListener as well as any
     * other ContentEvent listeners. RefreshEvent then goes to RefreshEvent listeners elsewhere.
     */
    public void postRefreshEvents() {
        ContentEvent contentEvent = new ContentEvent();
        EventBus.getInstance().post(contentEvent);
        RefreshEvent refreshEvent = new RefreshEvent();
        EventBus.getInstance().post(refreshEvent);
    }

    /**
     * Row-button callback: in this class the id argument is used as a channel id.
     */
    public interface ItemClickListener {
        void onButtonClick(View view, int id, int position);
    }

    private AdapterView.OnItemClickListener itemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the clicked Channel from the adapter at position, so the adapter's items must
            // be Channel objects.
            Channel channel = (Channel) parent.getAdapter().getItem(position);
            Navigator.getInstance().openChannelInfo(channel);
        }
    };

    private ItemClickListener buttonClickListener
            = new ItemClickListener() {
        @Override
        public void onButtonClick(View view, int id, int position) {
            // Dispatches on view.getId(), not on the id argument. Only the subscribe button
            // does anything.
            switch (view.getId()) {
                case R.id.btnSubscribe:
                    // The id argument becomes the channel id that ChannelUpdater fetches and
                    // subscribes.
                    subscribeChannel(id);
                    break;
            }
        }
    };

    /**
     * Row context-menu handler: it returns true for view-info, copy-url, delete and share, and
     * false for any other item.
     */
    private MenuItemListener menuListener
            = new MenuItemListener<Channel>() {
        @Override
        public boolean onMenuItemSelected(MenuItem item, Channel channel, int position) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.menu_item_view_info:
                    Navigator.getInstance().openChannelInfo(channel);
                    break;
                case R.id.menu_item_copy_url:
                    copyChannelUrl(channel);
                    break;
                case R.id.menu_item_delete:
                    // Deletion is not immediate; it only happens after the user confirms in the
                    // dialog.
                    confirmDelete(channel);
                    break;
                case R.id.menu_item_share:
                    shareChannel(channel);
                    break;
                default:
                    handled = false;
            }
            return handled;
        }
    };

    /**
     * Reloads the list on every ContentEvent, including those this presenter posts itself in
     * postRefreshEvents.
     */
    private ContentEvent.ContentListener refreshListener
            = new ContentEvent.ContentListener() {
        @Override
        public void onContentChanged() {
            notifyContentChanged();
        }
    };
    /**
     * Any ChannelEvent reloads the list; the event's own channel is not read.
     */
    private ChannelEvent.ChannelEventListener channelListener
            = new ChannelEvent.ChannelEventListener() {
        @Override
        public void handle(ChannelEvent event) {
            notifyContentChanged();
        }
    };

    /**
     * Shows a "subscribing" toast right away, then asks ChannelUpdater to fetch and subscribe the
     * channel. On sync it queues a success toast, starts the channel image load and posts refresh
     * events so the new subscription shows up. On error it queues a generic error toast and logs
     * the cause's stack trace.
     */
    private void subscribeChannel(int channelId) {
        AppUtils.showToast(context, R.string.msg_subscribing_channel);
        ChannelUpdater.fetchAndSubscribe(context, channelRepository, episodeRepository, channelId,
                new ChannelSubscriber.SubscribeCallback() {
            @Override
            public void onSynced(final Channel channel, int totalEpisodes) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The feed URL is substituted into the msg_subscribe_success format
                        // string.
                        String message = String.format(AppUtils.getString(context,
                                R.string.msg_subscribe_success), channel.getFeedUrl());
                        AppUtils.showToast(context, message);
                    }
                });
                // Starts loading the channel image; the callback only logs the color and text
                // color computed for the request.
                ImageLoader.getInstance().obtain(context, channel)
                        .load(new ImageRequest.OnLoadFinished() {
                            @Override
                            public void onLoadFinished(boolean fromCache, ImageRequest request) {
                                Logger.log("English Podcast", "Color generated"+request.getColor());
                                Logger.log("English Podcast", "Color generated"+request.getTextColor());
                            }
                        });
                // Posting here makes the list reload and include the newly subscribed channel.
                postRefreshEvents();
            }

            @Override
            public void onError(final ApiError error) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(context, R.string.msg_generic_error);
                        Logger.log("English Podcast", Logger.getStackTraceString(error.getCause()));
                    }
                });
            }
        }
        );
    }

    private void shareChannel(Channel channel) {
        // The share dialog receives the channel's feed URL, title, description and image.
        ShareDialog.showShareDialog(context, channel.getFeedUrl(), channel.getTitle(),
                channel.getDescription(), channel.getImage());
    }

    private void copyChannelUrl(Channel channel) {
        // Passes the title and feed URL to AppUtils.copyText. The toast then reads the title, a
        // space and the url-copied message, for example "Daily News " followed by that string.
        AppUtils.copyText(context, channel.getTitle(), channel.getFeedUrl());
        AppUtils.showToast(context, channel.getTitle()+" "+
                AppUtils.getString(context, R.string.msg_url_copied));
    }

    private void removeEpisodes(Channel channel) {
        // Removes every episode of the channel through DeleteChannelEpisodesPresenter; the
        // callback is null, so no result comes back here.
        new DeleteChannelEpisodesPresenter(episodeRepository)
                .deleteChannelEpisodes(channel.getId(), null);
    }

    private void deleteChannel(Channel channel) {
        // Deletes the channel record by id. Success shows a toast and posts refresh events so the
        // list drops the row. Failure shows a failure toast and logs the stack trace of the
        // error's cause.
        new ChannelDeleter(channelRepository).delete(channel.getId(), new DeleteCallbacks.DeleteListener() {
            @Override
            public void onSuccess() {
                AppUtils.showToast(context, R.string.msg_delete_channel_success);
                postRefreshEvents();
            }

            @Override
            public void onError(ApiError error) {
                AppUtils.showToast(context, R.string.msg_delete_channel_fail);
                Logger.log("English Podcast", Logger.getStackTraceString(error.getCause()));
            }
        });
    }

    private void confirmDelete(final Channel channel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_delete_channel)
                .setPositiveButton(R.string.title_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both deletions run only after OK. Episode removal is started before the
                        // channel deletion, and only the channel deletion reports back.
                        removeEpisodes(channel);
                        deleteChannel(channel);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.title_btn_cancel, null)
                .create();
        DialogUtils.showCentered(dialog);
    }

}
