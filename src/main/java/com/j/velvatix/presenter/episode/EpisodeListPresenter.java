/*
 * Writes a batch of episodes through the episode store's upsertAll and passes the list the store
 * reports back, or its error, to the caller's list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

import java.util.List;

public class EpisodeListPresenter implements EpisodeListRequest {

    private EpisodeStore repository;
    private List<Episode> episodes;
    /**
     * Raw list callback, so the List of Episode cast in onSuccess is unchecked and element types
     * are not verified.
     */
    private LoadCallbacks.ListResultCallback callback;


    public EpisodeListPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void saveEpisodes(List<Episode> episodes, LoadCallbacks.ListResultCallback callback) {
        this.episodes = episodes;
        this.callback = callback;

        // run() uses the stored list, so calling it again repeats the same upsertAll with the same
        // episodes.
        run();
    }


    @Override
    public void run() {
        this.repository.upsertAll(this.episodes, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                if ( EpisodeListPresenter.this.callback != null )
                    EpisodeListPresenter.this.callback.onSuccess((List<Episode>) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeListPresenter.this.callback != null )
                    EpisodeListPresenter.this.callback.onError(error);
            }
        });
    }


}
