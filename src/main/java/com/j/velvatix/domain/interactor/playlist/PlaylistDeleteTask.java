/*
 * Deletes one playlist through the playlist store and reports only success or failure.
 * deletePlaylist stores the id and callback in fields, then run sends the id to the store and
 * relays the outcome.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.CompletionCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

/**
 * deletePlaylist removes the playlist with this id through deleteById. Whatever result the store
 * returns is discarded.
 */
public class PlaylistDeleteTask implements PlaylistDeleter {

    private PlaylistStore repository;
    private int playlistId;
    private CompletionCallback callback;

    public PlaylistDeleteTask(PlaylistStore repository) {
        this.repository = repository;
    }

    @Override
    public void deletePlaylist(int id, CompletionCallback callback) {
        // run reads both fields, so calling run before any deletePlaylist sends id 0 with no
        // callback.
        playlistId = id;
        this.callback = callback;
        run();
    }

    @Override
    public void run() {
        repository.deleteById(playlistId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // A null callback silently swallows both success and error.
                    callback.onComplete();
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
