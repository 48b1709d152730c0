/*
 * Saves a playlist episode through the episode store's upsert and relays the outcome.
 * updateEpisode stores the episode and callback, then run calls upsert and forwards the reply or
 * error to the callback.
 */
package com.j.velvatix.domain.interactor.playlistepisode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.model.PlaylistEpisode;

public class EpisodeUpdateTask implements EpisodeUpdater {

    private PlaylistEpisodeStore repository;
    private PlaylistEpisode episode;
    /**
     * This is a raw ResultCallback, so the store's reply is forwarded uncast and an object of any
     * type reaches the caller.
     */
    private ResultCallback callback;

    public EpisodeUpdateTask(PlaylistEpisodeStore repository) {
        this.repository = repository;
    }

    @Override
    public void updateEpisode(PlaylistEpisode episode, ResultCallback callback) {
        this.episode = episode;
        this.callback = callback;

        run();
    }

    @Override
    public void run() {
        repository.upsert(episode, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                // With no callback stored, the reply is discarded.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
