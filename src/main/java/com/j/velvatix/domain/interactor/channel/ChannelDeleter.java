package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Removes the channel with this id through deleteById and reports only completion.
 */
public class ChannelDeleter implements PodcastRequest {
    private ChannelStore repository;
    private DeleteCallbacks.DeleteListener listener;
    private int channelId;

    public ChannelDeleter(ChannelStore repository) {
        this.repository = repository;
    }

    public void delete(int id, DeleteCallbacks.DeleteListener listener) {
        this.channelId = id;
        this.listener = listener;

        run();
    }

    @Override
    public void run() {
        repository.deleteById(channelId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess();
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
