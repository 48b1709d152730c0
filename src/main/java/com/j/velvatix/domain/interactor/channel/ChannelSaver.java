package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Writes the channel through upsert and hands back the stored channel, which carries its id.
 */
public class ChannelSaver implements PodcastRequest {
    private ChannelStore repository;
    private Channel channel;
    private ResultCallback<Channel> callback;

    public ChannelSaver(ChannelStore repository) {
        this.repository = repository;
    }

    public void save(Channel channel, ResultCallback<Channel> callback) {
        this.channel = channel;
        this.callback = callback;

        run();
    }

    @Override
    public void run() {
        repository.upsert(channel, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess((Channel) result);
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
