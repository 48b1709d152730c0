/*
 * Drives a list of subscribed channels. bind() wires click and menu listeners, starts a loader
 * under the id this.hashCode() that feeds view.setChannels, and registers for channel and content
 * events, each of which calls refresh() to reload. Per-channel menu actions run through
 * menuListener, and mark-all-played and unsubscribe first ask for confirmation in a dialog.
 * Changes are announced by posting ContentEvent and RefreshEvent; because this presenter listens
 * for ContentEvent, its own list reloads as well. unbind() undoes bind(): it clears both stores,
 * destroys the loader and unregisters both listeners.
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
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.event.ChannelEvent;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.SubscribedChannelLoader;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.util.ImageRequest;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.MenuItemListener;
import com.j.velvatix.presenter.episode.DeleteChannelEpisodesPresenter;
import com.j.velvatix.presenter.episode.MarkChannelPlayedPresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter extends BasePresenter implements LoaderManager.LoaderCallbacks<List<Channel>>, AdapterView.OnItemClickListener {

    /**
     * Used as a plain Context for toasts and dialogs, and cast to FragmentActivity in bind, unbind
     * and refresh to reach the loader manager.
     */
    private Context context;
    private ChannelListView view;
    /**
     * Created per presenter and cleared in unbind; it is the store the loader reads and that
     * update and unsubscribe write through.
     */
    private ChannelStore channelSource;
    private EpisodeStore episodeSource;

    public ChannelListPresenter(Context context, ChannelListView view) {
        this.context = context;
        this.view = view;
        // The factory is looked up by model class, so each store comes from the factory registered
        // for Channel or Episode.
        channelSource = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);

        episodeSource = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
    }

    /**
     * Must be called before refresh() can do anything, since refresh only works on the loader this
     * creates.
     */
    public void bind() {
        view.setItemClickListener(this);
        view.setMenuListener(menuListener);

        // Only a FragmentActivity owns a support loader manager; with any other context no loader
        // runs and the view gets no channels from here.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // Setup the loader
            activity.getSupportLoaderManager().restartLoader(this.hashCode(), null, this);
        }

        // Both registrations must be matched by the unregister calls in unbind, or the bus keeps
        // calling refresh on this presenter after its view is gone.
        EventBus.getInstance().register(channelEventListener, ChannelEvent.TYPE);
        EventBus.getInstance().register(addChannelListener, ContentEvent.TYPE);
    }

    /**
     * Clears the stores before destroying the loader, then detaches from the bus; after this,
     * refresh finds no loader and does nothing.
     */
    public void unbind() {
        if (channelSource != null) {
            channelSource.clear();
        }

        if (episodeSource != null)
            episodeSource.clear();

        if (context != null) {
            FragmentActivity activity = (FragmentActivity) context;
            // destroyLoader calls onLoaderReset if the loader had already delivered data, which
            // hands the view an empty list.
            activity.getSupportLoaderManager().destroyLoader(this.hashCode());
        }

        EventBus.getInstance().unregister(channelEventListener, ChannelEvent.TYPE);
        EventBus.getInstance().unregister(addChannelListener, ContentEvent.TYPE);
    }

    /**
     * Called by the loader manager during restartLoader; a new SubscribedChannelLoader is made
     * each time, reading from channelSource.
     */
    @Override
    public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
        // Load channels
        return new SubscribedChannelLoader(context, channelSource);
    }

    @Override
    public void onLoadFinished(Loader<List<Channel>> loader, List<Channel> data) {
        showChannels(loader, data);
    }

    /**
     * The loader argument is not used; only the list reaches the view.
     */
    public void showChannels(Loader<List<Channel>> loader, List<Channel> list) {
        view.setChannels(list);
    }

    /**
     * An empty list replaces the old data so the view stops showing channels whose loader is gone.
     */
    @Override
    public void onLoaderReset(Loader<List<Channel>> loader) {
        view.setChannels(new ArrayList<>());
    }

    /**
     * The adapter's long item id is taken as the channel id; the int cast keeps only the low 32
     * bits, so for example 4294967297 becomes 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        int channelId = (int) id;
        Navigator.getInstance().showEpisodes(channelId);
    }

    /**
     * Looks up the loader by the same hashCode id as bind; if none exists, for instance before
     * bind or after unbind, nothing happens.
     */
    public void refresh() {
        if (context != null) {
            FragmentActivity activity = (FragmentActivity) context;
            Loader<List<Channel>> loader = activity.getSupportLoaderManager().getLoader(this.hashCode());
            if (loader != null) {
                // onContentChanged forces a new load when the loader is started and otherwise
                // marks it to reload when it next starts.
                loader.onContentChanged();
            }
        }
    }


    /**
     * The ContentEvent comes back to addChannelListener here, so this list reloads too; the
     * RefreshEvent is for other listeners on the bus.
     */
    public void notifyChannelsChanged() {
        EventBus.getInstance().post(new ContentEvent());
        EventBus.getInstance().post(new RefreshEvent());
    }

    /**
     * Shows a toast naming the channel, then has ChannelUpdater fetch and subscribe it by id,
     * reporting through the callback below.
     */
    private void updateChannel(final Channel channelToUpdate) {
        AppUtils.showFormattedToast(this.context, R.string.msg_channel_updating, new Object[]{channelToUpdate.getTitle()});
        ChannelUpdater.fetchAndSubscribe(this.context, channelSource, episodeSource, channelToUpdate.getId(), new ChannelSubscriber.SubscribeCallback() {
            @Override
            public void onSynced(Channel channel, final int newCount) {
                // newCount decides how far the change is announced: with 3 new episodes both
                // events are posted through notifyChannelsChanged, with 0 only this list reloads.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(context, R.string.msg_channel_update_success);

                        if (newCount > 0)
                           notifyChannelsChanged();
                        else
                            refresh();
                    }
                });

                // The palette colors are copied onto channelToUpdate, the object from the menu,
                // not onto the synced channel, and this method makes no save call afterwards.
                ImageLoader.getInstance().obtain(context, channel)
                        .load(new ImageRequest.OnLoadFinished() {
                            @Override
                            public void onLoadFinished(boolean success, ImageRequest request) {
                                if (success) {
                                    channelToUpdate.setColor(request.getColor());
                                    channelToUpdate.setTextColor(request.getTextColor());
                                }
                            }
                        });
            }

            @Override
            public void onError(final ApiError error) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(context, R.string.msg_sync_data_not_save);
                        String stackTrace = Logger.getStackTraceString(error.getCause());
                        Logger.log("English Podcast", stackTrace);
                    }
                });
            }
        });
    }

    private void confirmMarkAllPlayed(Channel channel) {
        showMarkAllPlayedDialog(channel);
    }

    /**
     * The channel title is formatted into the confirmation text; OK calls markAllPlayed, while
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMarkAllPlayedDialog(final Channel channel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(String.format(AppUtils.getString(context, R.string.confirm_mark_all_played), channel.getTitle()))
                .setPositiveButton(AppUtils.getString(context, R.string.title_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        markAllPlayed(channel);
                    }
                })
                .setNegativeButton(AppUtils.getString(context, R.string.title_btn_cancel), null)
                .create();

        DialogUtils.showCentered(dialog);
    }

    /**
     * The result is reported only by toast. After success the same events as notifyChannelsChanged are
     * posted.
     */
    private void markAllPlayed(Channel channel) {
        // A new MarkChannelPlayedPresenter is built over episodeSource on each call and marks the
        // episodes by the channel's id.
        new MarkChannelPlayedPresenter(episodeSource).markChannelPlayed(channel.getId(), new LoadCallbacks.CompletionCallback() {
            @Override
            public void onComplete() {
                AppUtils.showToast(context, R.string.msg_mark_all_played_success);
                notifyChannelsChanged();
            }

            @Override
            public void onError(ApiError error) {
                AppUtils.showToast(context, R.string.msg_cannot_mark_all_played);
            }
        });
    }

    private void confirmUnsubscribe(Channel channel) {
        showUnsubscribeDialog(channel);
    }

    /**
     * Same dialog pattern as the mark-all-played one; nothing changes unless OK is pressed.
     */
    private void showUnsubscribeDialog(final Channel channel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(String.format(AppUtils.getString(context, R.string.confirm_unsubscribe), channel.getTitle()))
                .setPositiveButton(AppUtils.getString(context, R.string.title_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                unsubscribe(channel);
                            }
                        })
                .setNegativeButton(AppUtils.getString(context, R.string.title_btn_cancel), null)
                .create();

        DialogUtils.showCentered(dialog);
    }

    /**
     * The subscribe flag is cleared on the object before saving, so the save writes the
     * unsubscribed state. Neither the save nor the delete gets a callback, so the success toast
     * and the events are issued whatever the outcome of those calls.
     */
    private void unsubscribe(Channel channel) {
        // Unsubscribe
        channel.setSubscribe(false);

        ChannelSaver request = new ChannelSaver(channelSource);
        request.save(channel, null);

        new DeleteChannelEpisodesPresenter(episodeSource).deleteChannelEpisodes(channel.getId(), null);

        AppUtils.showToast(context, R.string.msg_unsubscribe_success);
        notifyChannelsChanged();
    }

    /**
     * Shares the channel's feed URL along with its title, description and image.
     */
    private void shareChannel(Channel channel) {
        ShareDialog.showShareDialog(context, channel.getFeedUrl(), channel.getTitle(), channel.getDescription(), channel.getImage());
    }

    /**
     * The clipboard label is the channel title and the copied text is the feed URL.
     */
    private void copyChannelUrl(Channel channel) {
        String feedUrl = channel.getFeedUrl();
        AppUtils.copyText(context, channel.getTitle(), feedUrl);

        AppUtils.showToast(context, channel.getTitle() + " " + AppUtils.getString(context, R.string.msg_url_copied));
    }

    /**
     * Only the add-subscription item is handled, and the method returns false in every case,
     * including after handling it.
     */
    public boolean onAddMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_add_channel_subscription:
                // The cast gives the null argument the static type String, which picks the String
                // overload if openNewSubscribe has several.
                Navigator.getInstance().openNewSubscribe((String) null);
                break;

        }

        return false;
    }

    /**
     * Returns true for the six handled item ids and false for any other, so unknown items are left
     * to other handlers.
     */
    private MenuItemListener menuListener = new MenuItemListener<Channel>() {
        @Override
        public boolean onMenuItemSelected(MenuItem item, Channel object, int adapterPosition) {
            boolean consumed = true;
            switch (item.getItemId()) {
                case R.id.menu_item_view_info:
                    Navigator.getInstance().openChannelInfo(object);
                    break;
                case R.id.menu_item_update:
                    updateChannel(object);
                    break;
                case R.id.menu_item_mark_all_played:
                    confirmMarkAllPlayed(object);
                    break;
                case R.id.menu_item_unsubscribe:
                    confirmUnsubscribe(object);
                    break;
                case R.id.menu_item_share:
                    shareChannel(object);
                    break;
                case R.id.menu_item_copy_url:
                    copyChannelUrl(object);
                    break;

                default:
                    consumed = false;
                    break;
            }
            return consumed;
        }
    };

    /**
     * Reacts to every ContentEvent on the bus, including the ones this presenter posts itself, by
     * reloading the list.
     */
    private ContentEvent.ContentListener addChannelListener = new ContentEvent.ContentListener() {
        @Override
        public void onContentChanged() {
            refresh();
        }
    };

    private ChannelEvent.ChannelEventListener channelEventListener = new ChannelEvent.ChannelEventListener() {
        @Override
        public void handle(ChannelEvent object) {
            refresh();
        }
    };

    /**
     * Contract the view implements: it receives the loader's channels, or an empty list on reset,
     * plus the item click and menu listeners set in bind.
     */
    public static abstract class ChannelListView extends BaseView {

        public ChannelListView(View itemView) {
            super(itemView);
        }

        public abstract void setChannels(List<Channel> channels);

        public abstract void setItemClickListener(AdapterView.OnItemClickListener listener);

        public abstract void setMenuListener(MenuItemListener listener);

    }


}
