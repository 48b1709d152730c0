/*
 * Drives one paged episode list screen. initialize builds a loader and a selection-mode callback
 * for the given list type and source id, wires them and several listeners into the abstract
 * EpisodeListView, starts the loader with the controller's hashCode as its id, and subscribes to
 * EventBus events. unregisterListeners undoes that setup. Pages arrive through onLoadFinished:
 * scrolling raises pageIndex, and refresh events clear the view and set it back to 0. Row menu
 * actions, bulk selection changes and swipe refresh save through the episode store, update single
 * rows in the view, or ask the loader to reload. listType holds a loader class's toString() and
 * picks which refresh and play-all paths apply.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.presenter.episode.EpisodeIdsPresenter;
import com.j.velvatix.presenter.episode.EpisodeObjectPresenter;
import com.j.velvatix.presenter.episode.DeleteEpisodePresenter;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.presentation.component.EndlessScrollListener;
import com.velvatix.presentation.episodelist.SelectionActionModeCallback.SelectionListener;
import com.velvatix.presentation.episodelist.SelectionActionModeCallback.SelectionSource;
import com.j.velvatix.presentation.event.ContentEvent;
import com.j.velvatix.presentation.event.DownloadErrorEvent;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.EpisodeStateEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PositionChangedEvent;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;
import com.j.velvatix.presentation.loader.LoaderFactory;
import com.j.velvatix.presentation.loader.PagedLoader;
import com.j.velvatix.presentation.loader.PodcastEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.notification.NotificationHelper;
import com.j.velvatix.presentation.service.DownloaderLocator;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.MenuItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the callbacks for episodeLoader and as the row click listener that initialize hands
 * to the view.
 */
public class EpisodeListController extends BasePresenter
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
    private Context context;
    private EpisodeListView view;
    /**
     * Created in initialize; every method that touches it assumes initialize has already run.
     */
    private PagedLoader<List<Episode>> episodeLoader;
    private ChannelStore channelStore;
    private EpisodeStore episodeStore;
    /**
     * pageSize is passed to the loader through setPageSize and pageIndex through setPageIndex.
     * onLoadMore and resetPosition only ever change setPageIndex.
     */
    private int pageIndex, pageSize;
    /**
     * Holds the toString() of one loader class, which is "class " followed by its full name, and
     * is compared against those same strings to choose refresh and play-all behaviour.
     */
    private String listType;
    /**
     * Passed to the loader factory, to navigation on click, to the playlist remove callback as its
     * playlist id, and to channel refresh as the channel id.
     */
    private int sourceId;
    /**
     * Guards both refresh paths, so a second swipe while a refresh runs starts nothing; only their
     * result callbacks clear it.
     */
    private boolean refreshing;
    private SelectionActionModeCallback selectionMode;

    /**
     * Maps a row's menu choice to one action on that row's episode; unknown ids do nothing, and
     * the listener always returns false.
     */
    private MenuItemListener menuListener = new MenuItemListener<Episode>() {

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem, final Episode episode, int position) {
            Logger.log("English Podcast", "Episode id: " + episode.getId());
            switch (menuItem.getItemId()) {
                case R.id.menu_item_share:
                    shareEpisode(episode);
                    break;
                case R.id.menu_item_delete:
                    confirmDelete(episode);
                    break;
                case R.id.menu_item_download:
                    downloadEpisode(episode);
                    break;
                case R.id.menu_item_play:
                    playEpisode(episode);
                    break;
                case R.id.menu_item_up_next:
                    addToUpNext(episode);
                    break;
                case R.id.menu_item_favorite:
                    markFavorite(episode);
                    break;
                case R.id.menu_item_add_playlist:
                    addToPlaylist(episode);
                    break;
                case R.id.menu_item_listened:
                    markListened(episode);
                    break;
                case R.id.menu_item_copy_url:
                    copyUrl(episode);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Receives maps of episode id to change, such as the -1 entries PlaylistRemoveCallback sends
     * after a removal.
     */
    private SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void onSelectionChanged(SparseIntArray sparseArray) {
            applyChanges(sparseArray);
        }
    };

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // The pre-increment makes the first load-more ask for page 1, after page 0 set in
            // initialize; onContentChanged makes the loader fetch that page, which then arrives in
            // onLoadFinished.
            episodeLoader.setPageIndex(++pageIndex);
            episodeLoader.onContentChanged();
        }
    };

    private DownloadErrorEvent.DownloadErrorListener downloadErrorListener =
            new DownloadErrorEvent.DownloadErrorListener() {

        @Override
        public void onError(DownloadErrorEvent episodeEvent,
                            final Episode episode, String message) {
            // Formats the failed episode's title into the error string resource.
            AppUtils.showFormattedToast(context, R.string.msg_download_error_format,
                    new Object[]{episode.getTitle()});
        }
    };

    /**
     * Forwards each playback state change straight to that episode's row.
     */
    private EpisodeStateEvent.EpisodeStateListener positionListener =
            new EpisodeStateEvent.EpisodeStateListener() {

                @Override
                public void onStateChanged(EpisodeStateEvent episodeEvent, Episode episode,
                                           int state) {
                    view.setEpisodeState(episode, state);
                }
            };

    /**
     * Any RefreshEvent, including the one applyChanges posts, clears the list and reloads it from
     * page 0.
     */
    private RefreshEvent.RefreshListener refreshListener = new RefreshEvent.RefreshListener() {

        @Override
        public void onRefresh() {
            resetPosition();
        }
    };

    private PositionChangedEvent.PositionChangedListener progressListener =
            new PositionChangedEvent.PositionChangedListener() {

                @Override
                public void onPositionChanged(final PositionChangedEvent progressEvent,
                                              final long position, final long duration) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // The first value is a percentage and the second the time left, in the
                            // event's units: position 30000 of duration 120000 gives 25.0 and
                            // 90000. Multiplying by 1.0f first makes the division floating point
                            // rather than integer.
                            view.updateDownloadProgress(progressEvent.getEpisode(),
                                    position * 1.0f / duration * 100, duration -
                                            position);
                        }
                    });
                }
            };

    private EndedEvent.EndedListener changeListener = new EndedEvent.EndedListener() {

        @Override
        public void handle(EndedEvent aEvent) {
            // After an EndedEvent the row's favorite state is redrawn and the loader reloads its
            // current page.
            view.updateFavorite(aEvent.getEpisode());
            notifyContentChanged();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Only podcast and filtered lists refresh; updateEnabledState disables swipe refresh
            // for every other list type.
            if (PodcastEpisodeLoader.class.toString().equals(listType)) {
                refreshChannel();
            } else if (FilteredEpisodeLoader.class.toString().equals(listType)) {
                refreshSubscriptions();
            }
        }
    };

    public EpisodeListController(Context context, EpisodeListView episodeListView) {
        this.context = context;
        this.view = episodeListView;
        // Each controller gets its own channel and episode stores, created from factories keyed by
        // model class.
        channelStore = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);
        episodeStore = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
    }

    @SuppressWarnings("unchecked")
    public void initialize(String listType, int sourceId) {
        // Each page holds 20 episodes; the same value sets the scroll listener's minimum item
        // count and turns row positions into page numbers in onItemClick.
        this.pageSize = 20;
        this.pageIndex = 0;
        this.listType = listType;
        this.sourceId = sourceId;

        // LoaderFactory picks the loader from listType and sourceId; page size and index are set
        // here, before the loader is started below.
        this.episodeLoader = LoaderFactory.create(context, listType, sourceId, episodeStore);
        episodeLoader.setPageSize(pageSize);
        episodeLoader.setPageIndex(pageIndex);

        selectionMode = ActionModeCallbackFactory.create(context,
                episodeStore, view, listType);

        selectionMode.setSelectionListener(selectionListener);
        // Only the playlist removal callback needs a playlist id, and sourceId serves as that id.
        if (selectionMode instanceof PlaylistRemoveCallback) {
            ((PlaylistRemoveCallback) selectionMode).setPlaylistId(this.sourceId);
        }

        view.setOnItemClickListener(this);
        view.setMenuListener(menuListener);
        view.setSelectionMode(selectionMode);
        view.setSource(listType);

        scrollListener.setMinItemCount(pageSize);

        view.setScrollListener(scrollListener);
        view.setOnRefreshListener(swipeRefreshListener);

        updateEnabledState(listType);

        // The loader id is this controller's hashCode, so unregisterListeners destroys the same
        // loader, and restartLoader discards any earlier loader under that id. A context that is
        // not a FragmentActivity starts no loader.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportLoaderManager().restartLoader(
                    hashCode(), null, this);
        }
        // Five listeners are registered here, and unregisterListeners removes the same five; until
        // it runs, events keep reaching this controller.
        EventBus.getInstance()
                .register(downloadErrorListener,
                        DownloadErrorEvent.TYPE);
        EventBus.getInstance()
                .register(positionListener,
                        EpisodeStateEvent.TYPE);
        EventBus.getInstance().register(refreshListener,
                RefreshEvent.TYPE);
        EventBus.getInstance()
                .register(progressListener,
                        PositionChangedEvent.TYPE);
        EventBus.getInstance()
                .register(changeListener, EndedEvent.TYPE);
    }

    /**
     * Reloads the loader's current page index without clearing the view or resetting pageIndex,
     * unlike resetPosition.
     */
    public void refreshContent() {
        episodeLoader.onContentChanged();
    }

    public void unregisterListeners() {
        if (episodeStore != null) {
            // The episode store is cleared before the loader is destroyed under the same hashCode
            // id that initialize used.
            episodeStore.clear();
        }
        if (context != null) {
            ((FragmentActivity) context).getSupportLoaderManager().destroyLoader(hashCode());
        }
        EventBus.getInstance()
                .unregister(downloadErrorListener,
                        DownloadErrorEvent.TYPE);
        EventBus.getInstance()
                .unregister(positionListener,
                        EpisodeStateEvent.TYPE);
        EventBus.getInstance()
                .unregister(refreshListener, RefreshEvent.TYPE);
        EventBus.getInstance()
                .unregister(progressListener,
                        PositionChangedEvent.TYPE);
        EventBus.getInstance()
                .unregister(changeListener, EndedEvent.TYPE);
    }

    /**
     * Returns true only when the play-all item matches this list's type, after showing the
     * confirmation dialog. For example, menu_item_play_all_downloaded on a playlist list breaks
     * out of the switch and returns false, as does any unknown item.
     */
    public boolean handlePlayAll(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_play_all_playlist:
                if (listType.equals(PlaylistEpisodeLoader.class.toString())) {
                    confirmPlayAll();
                    return true;
                }
                break;
            case R.id.menu_item_play_all_downloaded:
                if (listType.equals(DownloadEpisodeLoader.class.toString())) {
                    confirmPlayAll();
                    return true;
                }
                break;
            case R.id.menu_item_play_all_favorites:
                if (listType.equals(FavoriteEpisodeLoader.class.toString())) {
                    confirmPlayAll();
                    return true;
                }
                break;
            case R.id.menu_item_play_all_subscription:
                if (listType.equals(PodcastEpisodeLoader.class.toString())) {
                    confirmPlayAll();
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    public void reloadContent() {
        notifyContentChanged();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, and the loader built in initialize is returned, so this
        // must run after initialize.
        return episodeLoader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object data) {
        // The loader delivers one page; the view merges it into the rows it shows.
        view.showEpisodesPaged((List<Episode>) data, pageSize);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset the view receives an empty page.
        view.showEpisodesPaged(new ArrayList<Episode>(), pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The adapter id is used as the episode id, and the row position becomes a page number:
        // position 45 with page size 20 gives page 2.
        trackPosition((int) id, position / pageSize);
    }

    /**
     * Enables swipe refresh only for the podcast and filtered episode lists.
     */
    private void updateEnabledState(String source) {
        if (PodcastEpisodeLoader.class.toString().equals(listType)
                || FilteredEpisodeLoader.class.toString().equals(listType)) {
            view.setRefreshEnabled(true);
        } else {
            view.setRefreshEnabled(false);
        }
    }

    private void playEpisode(Episode episode) {
        PlayerController player = PlayerLocator.get(context);
        // indexOfOrInsert gives the episode's queue index, adding it when absent, so playback
        // starts at that episode; the loader then reloads to show the new state.
        player.playEpisodeAt(player.indexOfOrInsert(episode));
        notifyContentChanged();

        AnalyticsTracker.getInstance(context).trackEvent(
                R.string.ga_e_cat_episode,
                R.string.ga_e_a_play,
                R.string.ga_e_l_default);
    }

    /**
     * The position argument here is the page number from onItemClick, passed to navigation with
     * the list type and source id.
     */
    private void trackPosition(int id, int position) {
        Navigator.getInstance()
                .showPodcastList(listType, sourceId, id, position);
    }

    private void addToUpNext(Episode episode) {
        // Uses the same indexOfOrInsert call as playEpisode to queue the episode but starts no
        // playback; the returned index is not needed.
        PlayerLocator.get(context).indexOfOrInsert(episode);
        view.showUpdatedEpisode(episode);
        AppUtils.showToast(context,
                String.format(AppUtils.getString(context, R.string.msg_added_up_next),
                        episode.getTitle()));


    }

    private void markFavorite(Episode episode) {
        // The flag is set on the in-memory episode, then saveEpisode persists it and redraws the
        // row before the toast appears.
        episode.setFavorite(true);
        saveEpisode(episode);

        AppUtils.showToast(context,
                String.format(AppUtils.getString(context, R.string.msg_added_favorite),
                        episode.getTitle()));

        AnalyticsTracker.getInstance(context).trackEvent(
                R.string.ga_e_cat_episode,
                R.string.ga_e_a_favorite,
                R.string.ga_e_l_default);
    }

    private void addToPlaylist(Episode episode) {
        Navigator.getInstance().openPlaylistChooser(episode.getId());
    }

    private void downloadEpisode(Episode episode) {
        // A download percent of 1 is saved before enqueueing, so the row already shows the
        // download as started. The toast appears only when enqueue returns true, but the analytics
        // event is sent either way.
        episode.setDownloadPercent(1);
        saveEpisode(episode);

        if (DownloaderLocator.get(context).enqueue(episode)) {
            AppUtils.showToast(context,
                    String.format(AppUtils.getString(context, R.string.msg_added_download),
                            episode.getTitle()));
        }

        AnalyticsTracker.getInstance(context).trackEvent(
                R.string.ga_e_cat_episode,
                R.string.ga_e_a_download,
                R.string.ga_e_l_default);
    }

    private void markListened(Episode episode) {
        // state 2 marks the episode as listened
        episode.setState(2);
        // Zero time left goes with the listened state, so the row shows no remaining time.
        episode.setDurationLeft(0L);
        saveEpisode(episode);
    }

    private void confirmDelete(final Episode episode) {
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_delete_episode)
                .setPositiveButton(R.string.title_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletion runs only from the OK button; cancel just closes the
                                // dialog.
                                deleteEpisode(episode.getId());
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.title_btn_cancel, null).create();
        DialogUtils.showCentered(dlg);
    }

    private void deleteEpisode(int id) {
        LoadCallbacks.ResultCallback<Episode> callback = new LoadCallbacks.ResultCallback<Episode>() {

            @Override
            public void onSuccess(Episode episode) {
                // On success the returned episode's row is removed and its downloaded file
                // deleted; on error nothing changes. The analytics event below is sent as soon as
                // the delete starts, before its result is known.
                view.removeEpisode(episode);
                deleteDownloadFile(episode);
            }

            @Override
            public void onError(ApiError error) {
            }
        };
        new DeleteEpisodePresenter(episodeStore).deleteEpisode(id, callback);

        AnalyticsTracker.getInstance(context).trackEvent(
                R.string.ga_e_cat_episode,
                R.string.ga_e_a_delete,
                R.string.ga_e_l_default);
    }

    private void deleteDownloadFile(Episode episode) {
        // A null path or a file that does not exist is skipped.
        if (episode.getDownloadFile() != null) {
            File file = new File(episode.getDownloadFile());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void shareEpisode(Episode episode) {
        ShareDialog.showShareDialog(context,
                episode.getEnclosure(),
                episode.getTitle(),
                episode.getShortDescription(),
                episode.getImage());
    }

    private void copyUrl(Episode episode) {
        // The title is the clip label and the enclosure is the copied text.
        AppUtils.copyText(context, episode.getTitle(), episode.getEnclosure());
        AppUtils.showToast(context,
                episode.getTitle() + " " +
                        AppUtils.getString(context, R.string.msg_url_copied));
    }

    private void saveEpisode(Episode episode) {
        // Saves with no callback and updates the row at once, so the view shows the change without
        // waiting for the store.
        new EpisodeObjectPresenter(episodeStore).saveEpisode(episode, null);
        view.showUpdatedEpisode(episode);
    }

    private void notifyContentChanged() {
        episodeLoader.onContentChanged();
    }

    /**
     * Tells other bus listeners that episodes changed; refreshChannel sends it after finding new
     * episodes.
     */
    private void broadcastUpdate() {
        ContentEvent cEvent = new ContentEvent();
        EventBus.getInstance().post(cEvent);
    }

    /**
     * This controller's own refreshListener is registered for RefreshEvent, so posting one also
     * clears and reloads this list.
     */
    private void broadcastRefresh() {
        RefreshEvent rEvent = new RefreshEvent();
        EventBus.getInstance().post(rEvent);
    }

    /**
     * Value -1 puts an episode id in the removed list and 1 in the updated list; any other value
     * is ignored. A null array does nothing, and no RefreshEvent is sent.
     */
    private void applyChanges(SparseIntArray sparseArray) {
        if (sparseArray != null) {
            List<Integer> removed = new ArrayList<>();
            List<Integer> updated = new ArrayList<>();
            // Splits the map by value. For keys and values {12:-1, 15:1, 20:0}, removed becomes
            // [12], updated becomes [15], and 20 is ignored.
            for (int i = 0; i < sparseArray.size(); i++) {
                if (sparseArray.valueAt(i) == -1) {
                    removed.add(sparseArray.keyAt(i));
                } else if (sparseArray.valueAt(i) == 1) {
                    updated.add(sparseArray.keyAt(i));
                }
            }

            // The two lookups run independently, and each result is applied to the view when its
            // callback arrives; errors leave the view unchanged.
            EpisodeIdsPresenter removedTask = new EpisodeIdsPresenter(episodeStore);
            removedTask.loadEpisodesByIds(removed, new LoadCallbacks.ListResultCallback<Episode>() {
                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onSuccess(List<Episode> results) {
                    view.removeEpisodes(results);
                }
            });

            EpisodeIdsPresenter updatedTask = new EpisodeIdsPresenter(episodeStore);
            updatedTask.loadEpisodesByIds(updated, new LoadCallbacks.ListResultCallback<Episode>() {
                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onSuccess(List<Episode> results) {
                    view.addOrReplaceEpisodes(results);
                }
            });
            // Posted right after the lookups start, without waiting for their callbacks.
            broadcastRefresh();
        }
    }

    private void confirmPlayAll() {
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_play_all_episodes)
                .setPositiveButton(R.string.title_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Playback starts only after the user confirms; cancel does
                                // nothing.
                                playAll();
                            }
                        })
                .setNegativeButton(R.string.title_btn_cancel, null).create();
        DialogUtils.showCentered(dlg);
    }

    private void playAll() {
        // The rows the list shows, every page loaded so far, in their order. An empty list starts
        // nothing; otherwise playback starts at its first row.
        List<Episode> episodes = view.getEpisodes();
        if (!AppUtils.isEmpty(episodes)) {
            // setPlaylist replaces the player queue with the shown rows, so index 0 is the first
            // row.
            PlayerLocator.get(context).setPlaylist(episodes);
            PlayerLocator.get(context).playEpisodeAt(0);

            AnalyticsTracker.getInstance(context).trackEvent(
                    R.string.ga_e_cat_channel,
                    R.string.ga_e_a_play_all,
                    R.string.ga_e_l_default);
        }
    }

    private void resetPosition() {
        // The view is cleared first because onLoadFinished hands each page to showEpisodesPaged to
        // merge; without clearing, page 0 would be merged into the old rows.
        view.clearEpisodes();
        pageIndex = 0;
        episodeLoader.setPageIndex(pageIndex);
        notifyContentChanged();
    }

    private void refreshSubscriptions() {
        if (!refreshing) {
            refreshing = true;
            // A positive count of new episodes across subscriptions reloads from page 0 and posts
            // a notification with the count, while zero posts a notification saying nothing is
            // new. Either way the flag is cleared and the spinner stops.
            ChannelUpdater.countNewEpisodes(context, new ChannelUpdater.NewCountCallback() {
                @Override
                public void onResult(int count) {
                    if (count > 0) {
                        resetPosition();
                        NotificationHelper
                                .showNewEpisodeNotification(context,
                                        String.format(
                                                Locale.getDefault(),
                                                "Interesting! %d new episode(s) found.",
                                                count));
                    } else {
                        NotificationHelper
                                .showNewEpisodeNotification(context,
                                        "No new episode for now.");
                    }
                    refreshing = false;
                    view.setRefreshing(false);
                    Logger.log("English Podcast", "Refresh result count " + count);
                }
            });

            // After one second the spinner stops and a toast says the update continues, even if
            // onResult has not yet arrived. refreshing stays true until it does, so further swipes
            // do nothing meanwhile.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setRefreshing(false);
                    AppUtils.showToast(context,
                            "Your subscriptions are getting updated. You will be notified soon.");
                }
            }, 1000L);
        }
    }

    private void refreshChannel() {
        if (!refreshing) {
            refreshing = true;
            // Fetches the channel whose id is sourceId and subscribes its episodes into both
            // stores; result is the number of new episodes.
            ChannelUpdater.fetchAndSubscribe(context,
                    channelStore,
                    episodeStore, sourceId, new ChannelSubscriber.SubscribeCallback() {

                        @Override
                        public void onSynced(Channel channel, int result) {
                            // Only new episodes reset the list, post a ContentEvent and notify; a
                            // result of 0 just ends the refresh without notice.
                            if (result > 0) {
                                resetPosition();
                                broadcastUpdate();
                                NotificationHelper.showNewEpisodeNotification(
                                        context, String.format(
                                                "Interesting! %d new episode(s) found.", result));
                            }
                            refreshing = false;
                            view.setRefreshing(false);
                            Logger.log("English Podcast", "Refresh result count " + result);
                        }

                        @Override
                        public void onError(ApiError error) {
                            // Errors only end the refresh state and stop the spinner.
                            refreshing = false;
                            view.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * The contract the controller drives: initialize hands it listeners, pages and row updates are
     * pushed into it, and getEpisodes is read back for play-all. As a SelectionSource it also
     * supplies checked ids to the selection callback.
     */
    public abstract static class EpisodeListView extends BaseView implements
            SelectionSource {

        public EpisodeListView(View parent) {
            super(parent);
        }

        public abstract void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

        public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

        public abstract void removeEpisode(Episode episode);

        public abstract void updateDownloadProgress(Episode episode,
                                                    float progress, long elapsedTime);

        /**
         * The second argument receives the state value from EpisodeStateEvent, whatever its name
         * says.
         */
        public abstract void setEpisodeState(Episode episode, int position);

        public abstract void setScrollListener(EndlessScrollListener scrollListener);

        public abstract void setSelectionMode(SelectionActionModeCallback mode);

        public abstract void setMenuListener(MenuItemListener menuListener);

        public abstract void setSource(String source);

        public abstract void removeEpisodes(List<Episode> list);

        public abstract void showEpisodesPaged(List<Episode> list, int pageSize);

        /**
         * Must return the rows in display order, since playAll starts at index 0.
         */
        public abstract List<Episode> getEpisodes();

        public abstract void setRefreshEnabled(boolean enabled);

        public abstract void showUpdatedEpisode(Episode episode);

        public abstract void addOrReplaceEpisodes(List<Episode> list);

        public abstract void setRefreshing(boolean refreshing);

        public abstract void updateFavorite(Episode episode);

        public abstract void clearEpisodes();
    }

}
