package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Calls the store's markChannelPlayed for one channel id and reports completion or error only.
 */
public class IdActionPresenter implements IdActionRequest {

    private LoadCallbacks.CompletionCallback callback;
    private EpisodeStore repository;
    private int episodeId;


    public IdActionPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void performIdAction(int episodeId, LoadCallbacks.CompletionCallback callback) {
        this.episodeId = episodeId;
        this.callback = callback;

        // run() reads episodeId and callback, so both are stored first.
        run();
    }


    @Override
    public void run() {
        this.repository.markChannelPlayed(this.episodeId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The store's data is discarded here; the caller learns only that the call
                // finished.
                if ( IdActionPresenter.this.callback != null )
                    IdActionPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                if ( IdActionPresenter.this.callback != null )
                    IdActionPresenter.this.callback.onError(error);
            }
        });
    }


}
