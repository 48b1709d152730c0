/*
 * Fetches one playlist by id from the playlist store. fetchPlaylist saves the callback and id,
 * then run queries the store and casts the reply to Playlist before handing it on.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;

public class PlaylistFetchTask implements PlaylistFetcher {
    private PlaylistStore repository;
    private ResultCallback<Playlist> callback;
    private int playlistId;

    public PlaylistFetchTask(PlaylistStore repository) {
        this.repository = repository;
    }

    @Override
    public void fetchPlaylist(int id, ResultCallback<Playlist> callback) {
        this.callback = callback;
        this.playlistId = id;

        // The fields are set first because run takes no arguments and reads the id and callback
        // from them.
        run();
    }

    @Override
    public void run() {
        repository.getById(playlistId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // A null reply passes through as null. A reply that is not a Playlist throws
                    // ClassCastException.
                    callback.onSuccess((Playlist) result);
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
