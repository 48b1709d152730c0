/*
 * Subscribes to a parsed feed off the calling thread. It maps the feed's channel and items into
 * Channel and Episode models and looks up any channel already stored under the same feed URL. It
 * then writes the channel, then its episodes. A stored channel keeps its own row and only has its
 * feed metadata refreshed by mergeChannel. Saving runs as a chain of callbacks (channel, then
 * episodes, then a re-read of the channel), and the outcome reaches SubscribeCallback either as
 * the refreshed channel with the number of new episodes added or as the first ApiError met.
 */
package com.j.velvatix.data.db.access;

import android.os.AsyncTask;

import com.cydavia.module.feed.Feed;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.channel.ChannelCallback;
import com.j.velvatix.domain.interactor.channel.ChannelFetcher;
import com.j.velvatix.domain.interactor.channel.ChannelLoader;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.presenter.episode.EpisodeListPresenter;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.mapper.ChannelMapper;
import com.j.velvatix.data.mapper.EpisodeMapper;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;

import java.util.Date;
import java.util.List;

/**
 * Holds no state: every member is static, and the stores and callback are passed into each call.
 */
public class ChannelSubscriber {

    /**
     * Returns at once. A null feed is reported through callback.onError straight away on the
     * calling thread, while every other outcome arrives later from the chained save callbacks. A
     * null callback is allowed and just silences the result.
     */
    public static void subscribe(final ChannelStore channelStore, final EpisodeStore episodeStore,
                                 final Feed feed, final SubscribeCallback callback) {

        if (feed == null) {
            if (callback != null) {
                callback.onError(new ApiError("Feed cannot be read"));
            }
        } else {

            // The mapping and store calls run in doInBackground; onPostExecute is not used, so
            // results flow only through the callbacks.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // One timestamp is shared by the created and subscribe dates so both match
                    // exactly.
                    final Date date = new Date();

                    final Channel channel = new ChannelMapper().toChannel(feed.getChannel());
                    channel.setCreated(date);
                    channel.setSubscribeDate(date);
                    channel.setSubscribe(true);
                    // The episode count comes from the feed's item count, not from stored rows.
                    channel.setEpisodeCount(feed.getItems().size());

                    ChannelLoader channelLoader = new ChannelLoader(channelStore);
                    // The feed URL decides whether this is a new subscription or a resubscription
                    // to a stored channel.
                    channelLoader.load(channel.getFeedUrl(),
                            new LoadCallbacks.ResultCallback<Channel>() {

                                @Override
                                public void onSuccess(Channel storedChannel) {
                                    Channel toSyncChannel;
                                    // A null result means no stored channel, so the freshly mapped
                                    // one is saved as new.
                                    if (storedChannel == null) {
                                        toSyncChannel = channel;
                                    } else {
                                        toSyncChannel = mergeChannel(storedChannel, channel);
                                    }

                                    // Set again because a merged stored channel may have been
                                    // unsubscribed.
                                    toSyncChannel.setSubscribe(true);

                                    final List<Episode> episodes =
                                            new EpisodeMapper().toEpisodes(feed.getItems());
                                    syncEpisodes(toSyncChannel, episodes, channelStore, episodeStore, callback);
                                }

                                @Override
                                public void onError(ApiError error) {
                                    final List<Episode> episodes =
                                            new EpisodeMapper().toEpisodes(feed.getItems());

                                    // When the lookup fails, the fresh channel is still saved,
                                    // with auto sync switched on.
                                    channel.setAutoSync(true);
                                    syncEpisodes(channel, episodes, channelStore, episodeStore, callback);
                                }
                            });

                    return null;
                }
            }.execute();
        }
    }

    /**
     * Saves the channel, stamps each episode with the saved channel and its title, saves the
     * episodes, then re-reads the channel by id. A failure at any step stops the chain and is
     * passed to the callback.
     */
    private static void syncEpisodes(Channel channel, final List<Episode> episodes,
                                     final ChannelStore channelStore,
                                     final EpisodeStore episodeStore,
                                     final SubscribeCallback callback) {
        new ChannelSaver(channelStore).save(channel, new LoadCallbacks.ResultCallback<Channel>() {
            @Override
            public void onSuccess(final Channel syncedChannel) {
                Date date = new Date();
                // The new-episode count before the episodes are written, kept to work out how many
                // were added.
                final int newCount = syncedChannel.getNewCount();

                for (Episode e : episodes) {
                    // Title and channel come from the saved channel so each episode points at its
                    // stored id.
                    e.setChannelName(syncedChannel.getTitle());
                    e.setChannel(syncedChannel);
                    e.setCreated(date);
                }

                EpisodeListPresenter episodeListPresenter = new EpisodeListPresenter(episodeStore);
                episodeListPresenter.saveEpisodes(episodes, new LoadCallbacks.ListResultCallback<Episode>() {
                    @Override
                    public void onSuccess(List<Episode> obj) {
                        // Re-read because the channel in hand does not reflect the episode rows
                        // just written.
                        new ChannelFetcher(channelStore).fetch(syncedChannel.getId(), new ChannelCallback.FetchListener() {
                            @Override
                            public void onFetched(final Channel syncedChannel) {
                                if (callback != null) {
                                    BackgroundExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This syncedChannel is the re-read one, shadowing the
                                            // outer one. For example, a saved count of 5 and a
                                            // re-read count of 8 reports 3 new episodes.
                                            callback.onSynced(syncedChannel, syncedChannel.getNewCount() - newCount);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(final ApiError error) {
                                if (callback != null) {
                                    BackgroundExecutor.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(error);
                                        }
                                    });
                                }
                            }
                        });


                    }

                    @Override
                    public void onError(final ApiError error) {
                        if (callback != null) {
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(error);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                if (callback != null) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Overwrites only the feed metadata on the stored channel, in place, and returns that same
     * object. Its id, created and subscribe dates and other stored fields survive a resubscribe.
     */
    private static Channel mergeChannel(Channel inDbChannel, Channel autoSyncChannel) {
        inDbChannel.setTitle(autoSyncChannel.getTitle());
        inDbChannel.setDescription(autoSyncChannel.getDescription());
        inDbChannel.setImage(autoSyncChannel.getImage());
        inDbChannel.setFeedUrl(autoSyncChannel.getFeedUrl());
        inDbChannel.setLink(autoSyncChannel.getLink());
        inDbChannel.setPubDate(autoSyncChannel.getPubDate());

        return inDbChannel;
    }


    public interface SubscribeCallback {
        void onSynced(Channel aSyncedChannel, int newEpisodeCount);
        void onError(ApiError error);
    }
}
