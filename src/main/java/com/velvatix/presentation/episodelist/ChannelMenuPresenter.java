/*
 * Drives the menu and header of one channel screen. load() fetches and parses the channel's feed
 * and passes the mapped channel and episodes to ChannelMenuView, while onMenuItemClick sends each
 * menu choice to an action. The subscribe flag is read on every click to pick the action set, and
 * doUnsubscribe clears that flag on the same Channel object, so later clicks switch to the
 * unsubscribed set. Delete, unsubscribe and mark-all-played ask for confirmation first. Data
 * changes go through the two stores built in the constructor, then post RefreshEvent or
 * ContentEvent on the shared EventBus so other screens reload.
 */
package com.velvatix.presentation.episodelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import com.cydavia.module.feed.Feed;
import com.cydavia.module.feed.FeedManager;
import com.cydavia.module.feed.RssParser;
import com.j.velvatix.R;
import com.j.velvatix.data.mapper.ChannelMapper;
import com.j.velvatix.data.mapper.EpisodeMapper;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.channel.ChannelDeleter;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.domain.interactor.channel.DeleteCallbacks;
import com.j.velvatix.presenter.episode.DeleteChannelEpisodesPresenter;
import com.j.velvatix.presenter.episode.MarkChannelPlayedPresenter;
import com.j.velvatix.presentation.event.ChannelEvent;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;

import java.util.List;

public class ChannelMenuPresenter extends BasePresenter {
    private ChannelMenuView view;
    private ChannelStore channelRepository;
    private EpisodeStore episodeRepository;
    private Context context;
    private Channel channel;
    /**
     * Last feed parsed by fetchFeed; stays null until a fetch succeeds.
     */
    private com.cydavia.module.feed.Feed feed;

    public ChannelMenuPresenter(Context context, ChannelMenuView view, Channel channel) {
        this.context = context;
        this.view = view;
        this.channel = channel;

        // Each store comes from the factory registered for its model class; dispose() later calls
        // clear() on both.
        channelRepository = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);
        episodeRepository = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
    }

    /**
     * Starts the feed request; results arrive later through the ChannelMenuView callbacks, not as
     * a return value.
     */
    public void load() {
        fetchFeed();
    }

    /**
     * Calls clear() on each store the constructor created; menu actions run after this still use
     * those same store objects.
     */
    public void dispose() {
        if (channelRepository != null) channelRepository.clear();
        if (episodeRepository != null) episodeRepository.clear();
    }

    /**
     * Returns true only for item ids the chosen handler recognises, following Android's menu-click
     * convention where false leaves the click unhandled.
     */
    public boolean onMenuItemClick(MenuItem item) {
        return channel.isSubscribe() ? onSubscribedMenuItem(item) : onUnsubscribedMenuItem(item);
    }

    /**
     * Subscribed channels offer mark-all-played, share, copy URL, info, update and unsubscribe;
     * any other id returns false.
     */
    private boolean onSubscribedMenuItem(MenuItem item) {
        boolean status = true;

        switch (item.getItemId()) {
            case R.id.menu_item_mark_all_played:
                markAllPlayed(channel);
                break;

            case R.id.menu_item_share:
                share(channel);
                break;

            case R.id.menu_item_copy_url:
                copyUrl(channel);
                break;

            case R.id.menu_item_view_info:
                Navigator.getInstance().openChannelInfo(channel);
                break;

            case R.id.menu_item_update:
                updateChannel(channel.getId());
                break;

            case R.id.menu_item_unsubscribe:
                unsubscribe(channel);
                break;

            default:
                status = false;
                break;
        }

        return status;
    }

    /**
     * Unsubscribed channels offer share, delete, copy URL, info and subscribe; the delete item is
     * handled only in this set.
     */
    private boolean onUnsubscribedMenuItem(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                share(channel);
                break;

            case R.id.menu_item_delete:
                confirmDelete(channel);
                break;

            case R.id.menu_item_copy_url:
                copyUrl(channel);
                break;

            case R.id.menu_item_view_info:
                Navigator.getInstance().openChannelInfo(channel);
                break;

            case R.id.menu_item_subscribe:
                subscribe(channel);
                // falls through: the click is reported as not handled

            default:
                status = false;
                break;
        }
        return status;
    }

    /**
     * The toast is not shown inline but handed to BackgroundExecutor as a Runnable, so it appears
     * when that executor runs it; message is final so the anonymous class can capture it.
     */
    private void showMessage(final String message) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(context, message);
            }
        });
    }

    /**
     * Subscribe channel
     */
    private void subscribe(Channel channel) {
        showMessage("Subscribing " + channel.getTitle());

        // The raw URL is kept for the analytics event, while the prefixed copy is what gets queued
        // and quoted in the success message.
        final String url = channel.getFeedUrl();
        final String _url = AppUtils.ensureHttpPrefix(url);

        //add into queue
        FeedManager.getInstance().enqueue(context, _url, new RssParser(), new FeedManager.Callback() {

            @Override
            public void onResult(Exception e, com.cydavia.module.feed.Feed feed) {
                // Three outcomes: an exception shows the generic error, a null feed shows the same
                // error, and only a non-null feed is handed to ChannelSubscriber.
                if (e != null) {
                    showMessage(AppUtils.getString(context, R.string.msg_generic_error));
                } else {
                    if (feed != null) {
                        // Passes both stores and the parsed feed to ChannelSubscriber, which
                        // reports back through onSynced with a channel and episode count, or
                        // through onError.
                        ChannelSubscriber.subscribe(channelRepository, episodeRepository, feed, new ChannelSubscriber.SubscribeCallback() {
                            @Override
                            public void onSynced(Channel channel, int episodesCount) {
                                // The success string is formatted with the prefixed URL, not the
                                // raw one read from the channel.
                                showMessage(String.format(AppUtils.getString(context, R.string.msg_subscribe_url_success), _url));

                                // Send the subscribe event
                                EventBus.getInstance().post(new ChannelEvent(channel));

                                // Load the image
                                ImageLoader.getInstance().obtain(context, channel).load(null);
                            }

                            @Override
                            public void onError(ApiError error) {
                                showMessage(error.getMessage());
                            }
                        });
                        // Called right after ChannelSubscriber.subscribe returns rather than from
                        // onSynced, so the screen closes whether or not the subscription later
                        // succeeds.
                        finishActivity();
                    } else {
                        showMessage(AppUtils.getString(context, R.string.msg_generic_error));
                    }
                }
            }
        });
        // Tracked once per subscribe attempt, right after queuing and before any result, with the
        // raw URL; failed attempts are counted too.
        AnalyticsTracker.getInstance(context).trackEvent(AppUtils.getString(context, R.string.ga_e_cat_channel),
                AppUtils.getString(context, R.string.ga_e_a_new_subscribe),
                url);
    }

    /**
     * Finish the Activity
     */
    private void finishActivity() {
        // context must be an Activity or the cast throws ClassCastException; the finish call is
        // queued on BackgroundExecutor like the toasts.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ((Activity)context).finish();
            }
        });
    }

    /**
     * Shows the loading state, then queues the feed URL as stored, with no http prefix added,
     * unlike subscribe.
     */
    private void fetchFeed() {
        view.showLoading();

        FeedManager.getInstance().enqueue(context, channel.getFeedUrl(), new RssParser(), new FeedManager.Callback() {
            @Override
            public void onResult(Exception exception, com.cydavia.module.feed.Feed feed) {
                // hideLoading runs first so both the success and the failure path clear the
                // loading state.
                view.hideLoading();

                // On success the parsed feed is mapped twice: its channel part to a Channel for
                // the header, and its items to an Episode list.
                if (exception == null) {
                    ChannelMenuPresenter.this.feed = feed;
                    view.showChannel(new ChannelMapper().toChannel(feed.getChannel()));
                    view.showEpisodes(new EpisodeMapper().toEpisodes(feed.getItems()));
                } else {
                    // Failures are logged with their stack trace and reported through the view
                    // rather than as a toast.
                    Logger.log(Logger.getStackTraceString(exception));
                    view.showMessage(AppUtils.getString(context, R.string.msg_feed_error));
                }
            }
        });
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK deletes the episodes first, then
     * the channel, and dismisses explicitly.
     */
    private void confirmDelete(final Channel channel) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.confirm_delete_channel)
                .setPositiveButton(R.string.title_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEpisodes(channel);
                        deleteChannel(channel);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.title_btn_cancel, null)
                .create();

        DialogUtils.showCentered(dialog);
    }

    /**
     * Delete the episodes of the channel passed
     *
     * @param channel the Channel whose episodes will be deleted
     */
    private void deleteEpisodes(Channel channel) {
        // Delete any episodes that might be present.
        new DeleteChannelEpisodesPresenter(episodeRepository).deleteChannelEpisodes(channel.getId(), null);
        // Reload the episodes
        EventBus.getInstance().post(new RefreshEvent());
    }

    /**
     * Delete the passed channel
     *
     * @param channel the Channel to be deleted
     */
    private void deleteChannel(final Channel channel) {
        // Delete the channel.
        new ChannelDeleter(channelRepository).delete(channel.getId(), new DeleteCallbacks.DeleteListener() {
                    // ContentEvent is the event ChannelPagerPresenter answers by reloading its
                    // channel loader.
                    @Override
                    public void onSuccess() {
                        // The toast and ContentEvent are sent only once the deleter reports
                        // success, unlike the RefreshEvent in deleteEpisodes, which is posted
                        // right away.
                        AppUtils.showToast(context, R.string.msg_delete_channel_success);
                        // reload
                        EventBus.getInstance().post(new ContentEvent());
                    }

                    @Override
                    public void onError(ApiError error) {
                        AppUtils.showToast(context, R.string.msg_delete_channel_fail);
                        // Logs the stack trace of the error's cause, not of the ApiError itself.
                        Logger.log("English Podcast", Logger.getStackTraceString(error.getCause()));
                    }
                });
    }

    /**
     * Updates the channel and episodes.
     *
     * @param channelID the Channel internal id to be updated
     */
    private void updateChannel(int channelID) {
        // Toasts before the request starts; ChannelUpdater gets both stores and the channel's
        // internal id, and reports through SubscribeCallback.
        AppUtils.showToast(context, R.string.msg_subscribing_channel);

        ChannelUpdater.fetchAndSubscribe(context, channelRepository, episodeRepository, channelID, new ChannelSubscriber.SubscribeCallback() {
            @Override
            public void onSynced(Channel channel, int episodesCount) {
                // The toast and RefreshEvent are queued on BackgroundExecutor, while the image
                // load below starts directly in the callback.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(context, R.string.msg_channel_update_success);
                        // Reload everything.
                        EventBus.getInstance().post(new RefreshEvent());
                    }
                });

                // A null listener means the result of the image load is not observed here.
                ImageLoader.getInstance().obtain(context, channel).load(null);
            }

            @Override
            public void onError(final ApiError error) {
                // Errors also go through BackgroundExecutor; the user sees only the generic
                // not-saved message and the cause goes to the log.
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

    private void markAllPlayed(Channel channel) {
        confirmMarkAllPlayed(channel);
    }

    /**
     * The channel title fills the placeholder in the confirm string via String.format; Cancel has
     * no listener and only closes the dialog.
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
        // No completion callback is passed, so the success toast and RefreshEvent follow as soon
        // as the call returns.
        new MarkChannelPlayedPresenter(episodeRepository).markChannelPlayed(channel.getId(), null);
        // Show the success message
        AppUtils.showToast(context, R.string.msg_mark_all_played_success);
        // Reload episodes
        EventBus.getInstance().post(new RefreshEvent());
    }

    private void unsubscribe(Channel channel) {
        confirmUnsubscribe(channel);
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
     * Clears the subscribe flag on the passed Channel and saves it, then removes its episodes.
     * Both calls take null callbacks, so the toast and both events are posted without waiting.
     * RefreshEvent reloads episode lists, and ContentEvent makes a registered
     * ChannelPagerPresenter reload its channel loader.
     */
    private void doUnsubscribe(Channel channel) {
        channel.setSubscribe(false);
        new ChannelSaver(channelRepository).save(channel, null);

        // Delete any episodes that might be present
        new DeleteChannelEpisodesPresenter(episodeRepository).deleteChannelEpisodes(channel.getId(), null);
        AppUtils.showToast(context, R.string.msg_unsubscribe_success);
        // Reload episodes
        EventBus.getInstance().post(new RefreshEvent());
        // Reload the menu
        EventBus.getInstance().post(new ContentEvent());
    }

    /**
     * Shares the feed URL, title, description and image of the channel as held in memory.
     */
    private void share(Channel channel) {
        ShareDialog.showShareDialog(context, channel.getFeedUrl(), channel.getTitle(), channel.getDescription(), channel.getImage());
    }

    /**
     * Copies the feed URL with the title passed alongside it; the toast reads as the title, a
     * space, then the URL-copied message.
     */
    private void copyUrl(Channel channel) {
        AppUtils.copyText(context, channel.getTitle(), channel.getFeedUrl());
        AppUtils.showToast(context, channel.getTitle() + " " + AppUtils.getString(context, R.string.msg_url_copied));
    }

    /**
     * Implemented by the screen's view. fetchFeed calls showLoading, then hideLoading, then either
     * showChannel plus showEpisodes or showMessage.
     */
    public static abstract class ChannelMenuView extends BaseView {
        public ChannelMenuView(View rootView) {
            super(rootView);
        }

        public abstract void showLoading();

        public abstract void showChannel(Channel channel);

        public abstract void showMessage(String message);

        public abstract void showEpisodes(List<Episode> episodes);

        public abstract void hideLoading();
    }
}
