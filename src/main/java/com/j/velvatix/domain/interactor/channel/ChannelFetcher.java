package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Loads one channel by id. The id and listener are kept in fields so that run() repeats the last
 * lookup.
 */
public class ChannelFetcher implements PodcastRequest {
    private ChannelStore repository;
    private ChannelCallback.FetchListener listener;
    private int channelId;

    public ChannelFetcher(ChannelStore repository) {
        this.repository = repository;
    }

    public void fetch(int id, ChannelCallback.FetchListener listener) {
        this.channelId = id;
        this.listener = listener;

        run();
    }

    @Override
    public void run() {
        repository.getById(channelId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onFetched((Channel) result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
