/*
 * Removes a set of episodes from a playlist through the playlist episode store and reports the
 * list the store returns. removeEpisodes saves the ids, playlist id and callback in fields, then
 * run passes them to the store and forwards the list or error.
 */
package com.j.velvatix.domain.interactor.playlistepisode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.model.PlaylistEpisode;

import java.util.List;

/**
 * Removes episodes by episode ids from one playlist. The store callback is typed, so
 * no cast is needed.
 */
public class EpisodesRemoveTask implements EpisodesRemover {
    private PlaylistEpisodeStore repository;
    private List<Integer> episodeIds;
    private int playlistId;
    private ListResultCallback<PlaylistEpisode> listener;

    public EpisodesRemoveTask(PlaylistEpisodeStore repository) {
        this.repository = repository;
    }

    @Override
    public void removeEpisodes(List<Integer> ids, int playlistId, ListResultCallback<PlaylistEpisode> callback) {
        // The field keeps the caller's list itself rather than a copy, and a null list is passed
        // on to the store unchanged.
        this.episodeIds = ids;
        this.listener = callback;
        this.playlistId = playlistId;

        run();
    }

    @Override
    public void run() {
        repository.removeEpisodesFromPlaylist(episodeIds, playlistId, new DataStore.Callback<List<PlaylistEpisode>>() {
            @Override
            public void onSuccess(List<PlaylistEpisode> result) {
                if (listener != null) {
                    // A null listener drops the reply without notice.
                    listener.onSuccess(result);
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
