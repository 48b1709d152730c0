/*
 * Passes one channel id to the episode store's markChannelPlayed and turns its reply into a
 * completion signal or an error for the caller's completion callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Calls the store's markChannelPlayed for one channel id and reports completion or error only.
 */
public class MarkChannelPlayedPresenter implements MarkChannelPlayedRequest {

    /**
     * Read at reply time, so if markChannelPlayed is called again before the store answers, both
     * replies go to the newer callback.
     */
    private LoadCallbacks.CompletionCallback callback;
    private EpisodeStore repository;
    private int channelId;


    public MarkChannelPlayedPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void markChannelPlayed(int channelId, LoadCallbacks.CompletionCallback callback) {
        this.channelId = channelId;
        this.callback = callback;

        // run() reads channelId and callback, so both are stored first.
        run();
    }


    @Override
    public void run() {
        // Before any markChannelPlayed call, channelId is still 0 and callback null, so a bare
        // run() sends 0 to the store and drops the reply.
        this.repository.markChannelPlayed(this.channelId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Success data from the store is not forwarded, because onComplete takes no value.
                if ( MarkChannelPlayedPresenter.this.callback != null )
                    MarkChannelPlayedPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                if ( MarkChannelPlayedPresenter.this.callback != null )
                    MarkChannelPlayedPresenter.this.callback.onError(error);
            }
        });
    }


}
