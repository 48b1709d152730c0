/*
 * Drives channel subscription and refresh through callbacks. fetchAndSubscribe looks a channel up
 * by id and passes it to subscribeChannel. subscribeChannel downloads and parses the channel's
 * feed through FeedManager and hands the Feed to ChannelSubscriber.subscribe. countNewEpisodes
 * runs subscribeChannel for every stored channel and waits until each has answered. It then lists
 * the channels again and reports how much their combined new-episode count grew.
 */
package com.j.velvatix.presentation.util;

import android.content.Context;

import com.cydavia.module.feed.Feed;
import com.cydavia.module.feed.FeedManager;
import com.cydavia.module.feed.RssParser;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.channel.ChannelCallback;
import com.j.velvatix.domain.interactor.channel.ChannelFetcher;
import com.j.velvatix.domain.presenter.channel.ChannelListing;
import com.j.velvatix.domain.presenter.channel.ChannelLister;

import java.util.List;

public class ChannelUpdater {

    public static void fetchAndSubscribe(final Context context, final ChannelStore store, final EpisodeStore episodeStore, int id, final ChannelSubscriber.SubscribeCallback callback) {
        ChannelFetcher channelFetcher = new ChannelFetcher(store);
        // On success the subscription continues with the fetched Channel; a fetch error goes
        // straight to the callback and no feed is requested.
        channelFetcher.fetch(id, new ChannelCallback.FetchListener() {
            @Override
            public void onFetched(Channel channel) {
                subscribeChannel(context, store, episodeStore, channel, callback);
            }

            @Override
            public void onError(ApiError error) {
                if(callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public static void subscribeChannel(final Context context, final ChannelStore store, final EpisodeStore episodeStore, final Channel channel, final ChannelSubscriber.SubscribeCallback callback) {
        FeedManager.getInstance().enqueue(context, channel.getFeedUrl(), new RssParser(), new FeedManager.Callback() {
            @Override
            public void onResult(Exception e, Feed result) {
                // A null Feed with no exception also counts as a failure. The ApiError then
                // carries the localized R.string.msg_subscribe_error text with a null cause.
                if (e != null || result == null) {
                    if (callback != null) {
                        callback.onError(new ApiError(AppUtils.getString(context, R.string.msg_subscribe_error), e));
                    }
                    return;
                }
                ChannelSubscriber.subscribe(store, episodeStore, result, callback);
            }
        });
    }

    public static void countNewEpisodes(final Context context, final NewCountCallback callback) {
        final ChannelStore store = DataSourceProvider.getFactory("local").createChannelStore(context);
        final EpisodeStore episodeStore = DataSourceProvider.getFactory("local").createEpisodeStore(context);
        final ChannelLister channelLister = new ChannelLister(store);
        channelLister.list(new ChannelListing.ChannelListListener() {
            @Override
            public void onSuccess(List<Channel> list) {
                // One-element arrays let the anonymous callbacks change these counters, since
                // captured locals must be effectively final. totalNewCount is the baseline: the
                // sum of new counts before any refresh.
                final int[] totalNewCount = {0};
                // remain starts at the number of channels and drops once per answer, success or
                // error; the report is sent when it reaches 0.
                final int[] remain = {list.size()};
                Logger.log("Rss", list.size());
                // With no subscription no answer comes, so the empty count is reported here.
                if (list.isEmpty()) {
                    reportNewCount(store, 0, callback);
                }
                for(final Channel channel : list) {
                    totalNewCount[0] += channel.getNewCount();
                    // Subscribe to request API to get updates
                    ChannelUpdater.subscribeChannel(context, store, episodeStore, channel, new ChannelSubscriber.SubscribeCallback() {
                        @Override
                        public void onSynced(Channel newChannel, int count) {
                            Logger.log("Rss", "Submit response success " + newChannel.getFeedUrl());
                            remain[0]--;
                            // An error counts as an answer too, so one failing feed cannot stop
                            // the report.
                            if(remain[0] <= 0) {
                                reportNewCount(store, totalNewCount[0], callback);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            Logger.log("Rss", "Submit response success " + channel.getFeedUrl());
                            remain[0]--;
                            if(remain[0] <= 0) {
                                reportNewCount(store, totalNewCount[0], callback);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(ApiError error) {
                // If the channels cannot be listed, the callback gets 0, the same answer as for no
                // new episodes.
                if(callback != null) {
                    callback.onResult(0);
                }
            }
        });
    }

    /**
     * Lists the channels again after the refresh and reports only the growth over the baseline
     * passed in.
     */
    private static void reportNewCount(ChannelStore store, final int totalNewCount, final NewCountCallback callback) {
        final ChannelLister channelLister = new ChannelLister(store);
        channelLister.list(new ChannelListing.ChannelListListener() {
            @Override
            public void onSuccess(List<Channel> list) {
                int newCount = 0;
                for(Channel channel : list) {
                    newCount += channel.getNewCount();
                }

                // For example, a baseline of 3 and a refreshed total of 7 reports 4, while a
                // refreshed total of 2 or 3 reports 0, so the result is never negative.
                if(newCount > totalNewCount) {
                    newCount = newCount - totalNewCount;
                } else {
                    newCount = 0;
                }

                if(callback != null) {
                    callback.onResult(newCount);
                }
            }

            @Override
            public void onError(ApiError error) {
                if(callback != null) {
                    callback.onResult(0);
                }
            }
        });
    }

    public interface NewCountCallback {
        /**
         * Receives the number of episodes the refresh added, or 0 when a channel listing fails.
         */
        void onResult(int newCount);
    }


}
