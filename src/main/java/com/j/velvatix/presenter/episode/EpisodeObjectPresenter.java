/*
 * Saves a single episode through the episode store's upsert and forwards the Episode the store
 * reports back, or its error, to the caller's result callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

public class EpisodeObjectPresenter implements EpisodeObjectRequest {

    private EpisodeStore repository;
    private Episode episode;
    /**
     * Read when the store replies, so a second saveEpisode call before the first reply redirects
     * that reply to the newer callback.
     */
    private LoadCallbacks.ResultCallback callback;


    public EpisodeObjectPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void saveEpisode(Episode episode, LoadCallbacks.ResultCallback callback) {
        this.episode = episode;
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        this.repository.upsert(this.episode, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The cast throws ClassCastException if the store reports a non-Episode object;
                // null passes through as null.
                if ( EpisodeObjectPresenter.this.callback != null )
                    EpisodeObjectPresenter.this.callback.onSuccess((Episode) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeObjectPresenter.this.callback != null )
                    EpisodeObjectPresenter.this.callback.onError(error);
            }
        });
    }


}
