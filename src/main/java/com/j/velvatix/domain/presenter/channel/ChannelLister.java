package com.j.velvatix.domain.presenter.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.domain.presenter.channel.ChannelListing.ChannelListListener;

import java.util.List;

/**
 * Lists the subscribed channels (getSubscribed).
 */
public class ChannelLister implements PodcastRequest {
    protected ChannelStore repository;
    private ChannelListListener listener;

    public ChannelLister(ChannelStore repository) {
        this.repository = repository;
    }

    public void list(ChannelListListener listener) {
        this.listener = listener;

        run();
    }

    @Override
    public void run() {
        query(new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess((List<Channel>) result);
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

    protected void query(DataStore.Callback callback) {
        repository.getSubscribed(callback);
    }
}
