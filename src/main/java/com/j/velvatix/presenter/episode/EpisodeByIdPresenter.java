/*
 * Looks up one episode by id through the episode store's getById and forwards the found Episode,
 * or the error, to the caller's result callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

public class EpisodeByIdPresenter implements EpisodeByIdRequest {

    private EpisodeStore repository;
    private int episodeId;
    private LoadCallbacks.ResultCallback callback;


    public EpisodeByIdPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void run() {
        // Before any loadEpisodeById call, episodeId is 0 and callback null, so a bare run()
        // queries id 0 and drops the reply.
        this.repository.getById(this.episodeId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The cast to Episode throws ClassCastException for any other non-null object;
                // null data is forwarded as null.
                if ( EpisodeByIdPresenter.this.callback != null )
                    EpisodeByIdPresenter.this.callback.onSuccess((Episode) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeByIdPresenter.this.callback != null )
                    EpisodeByIdPresenter.this.callback.onError(error);
            }
        });
    }


    @Override
    public void loadEpisodeById(int episodeId, LoadCallbacks.ResultCallback callback) {
        this.callback = callback;
        this.episodeId = episodeId;

        run();
    }


}
