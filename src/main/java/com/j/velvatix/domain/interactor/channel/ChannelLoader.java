package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Looks up the stored channel with this feed URL; a null result means none is stored.
 */
public class ChannelLoader implements PodcastRequest {
    private ChannelStore repository;
    private ResultCallback<Channel> callback;
    private String feedUrl;

    public ChannelLoader(ChannelStore repository) {
        this.repository = repository;
    }

    public void load(String feedUrl, ResultCallback<Channel> callback) {
        this.feedUrl = feedUrl;
        this.callback = callback;

        run();
    }

    @Override
    public void run() {
        repository.findByFeedUrl(feedUrl, new DataStore.Callback<Channel>() {
            @Override
            public void onSuccess(Channel result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
