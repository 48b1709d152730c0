/*
 * Removes a channel's episodes through the episode store's deleteChannelEpisodes and turns the
 * store's reply into a plain completion signal or an error for the caller.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Serves DeleteChannelEpisodesRequest by calling the store's deleteChannelEpisodes for one channel id.
 */
public class DeleteChannelEpisodesPresenter implements DeleteChannelEpisodesRequest {

    private EpisodeStore repository;
    private int channelId;
    /**
     * Read when the store replies rather than when run() starts, so a second deleteChannelEpisodes
     * call before the first reply also takes over that reply.
     */
    private LoadCallbacks.CompletionCallback callback;


    public DeleteChannelEpisodesPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void deleteChannelEpisodes(int channelId, final LoadCallbacks.CompletionCallback callback) {
        this.channelId = channelId;
        this.callback = callback;

        // run() takes the channel id from the field, so a later bare run() call deletes for the
        // same channel again.
        run();
    }


    @Override
    public void run() {
        this.repository.deleteChannelEpisodes(this.channelId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The channel id from the store is discarded; only completion reaches the
                // caller.
                if ( DeleteChannelEpisodesPresenter.this.callback != null )
                    DeleteChannelEpisodesPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                // A null callback means both success and error are dropped without any report.
                if ( DeleteChannelEpisodesPresenter.this.callback != null )
                    DeleteChannelEpisodesPresenter.this.callback.onError(error);
            }
        });
    }


}
