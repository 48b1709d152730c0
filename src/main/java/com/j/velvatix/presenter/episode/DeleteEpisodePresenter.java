/*
 * Marks one episode deleted through the episode store's markDeleted and relays the Episode the
 * store reports, or its error, to the caller's typed callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

/**
 * Forwards an episode id to the store's markDeleted and relays its typed Episode result.
 */
public class DeleteEpisodePresenter implements DeleteEpisodeRequest {

    private EpisodeStore repository;
    /**
     * Read at reply time, so replacing it through another deleteEpisode call before the store
     * answers sends that answer to the new callback.
     */
    private LoadCallbacks.ResultCallback<Episode> callback;
    private int episodeId;


    public DeleteEpisodePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void deleteEpisode(int episodeId, LoadCallbacks.ResultCallback<Episode> callback) {
        this.episodeId = episodeId;
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        // The store callback is typed to Episode, so unlike the raw-callback presenters no cast is
        // needed when the reply is forwarded.
        this.repository.markDeleted(this.episodeId, new DataStore.Callback<Episode>() {
            @Override
            public void onSuccess(Episode data) {
                if ( DeleteEpisodePresenter.this.callback != null )
                    DeleteEpisodePresenter.this.callback.onSuccess(data);
            }

            @Override
            public void onError(ApiError error) {
                if ( DeleteEpisodePresenter.this.callback != null )
                    DeleteEpisodePresenter.this.callback.onError(error);
            }
        });
    }


}
