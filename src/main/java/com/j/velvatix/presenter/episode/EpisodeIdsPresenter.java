/*
 * Loads several episodes at once by passing a list of ids to the episode store's getByIds and
 * relaying the typed List of Episode, or the error, to the caller.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

import java.util.List;

public class EpisodeIdsPresenter implements EpisodeIdsRequest {

    private EpisodeStore repository;
    /**
     * Kept by reference, so a later bare run() sends the list as it stands at that moment.
     */
    private List<Integer> episodeIds;
    private LoadCallbacks.ListResultCallback<Episode> callback;


    public EpisodeIdsPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadEpisodesByIds(List<Integer> episodeIds,
                                  LoadCallbacks.ListResultCallback<Episode> callback) {
        this.episodeIds = episodeIds;
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        // Both the store callback and the caller's callback are typed to List of Episode, so the
        // result is forwarded without a cast.
        this.repository.getByIds(this.episodeIds, new DataStore.Callback<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> data) {
                if ( EpisodeIdsPresenter.this.callback != null )
                    EpisodeIdsPresenter.this.callback.onSuccess(data);
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeIdsPresenter.this.callback != null )
                    EpisodeIdsPresenter.this.callback.onError(error);
            }
        });
    }


}
