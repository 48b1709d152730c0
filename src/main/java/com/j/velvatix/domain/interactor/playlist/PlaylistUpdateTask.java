/*
 * Saves a playlist through the store's upsert and returns the stored playlist to a callback.
 * updatePlaylist keeps the playlist and callback in fields, then run sends the playlist to the
 * store and relays the reply or error.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;

public class PlaylistUpdateTask implements PlaylistUpdater {

    private PlaylistStore repository;
    private Playlist playlist;
    private ResultCallback<Playlist> callback;

    public PlaylistUpdateTask(PlaylistStore repository) {
        this.repository = repository;
    }

    @Override
    public void updatePlaylist(Playlist playlist,
                               final ResultCallback<Playlist> callback) {

        this.playlist = playlist;
        this.callback = callback;

        run();
    }

    @Override
    public void run() {
        repository.upsert(playlist, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // The value delivered is the store's reply cast to Playlist, not the playlist
                    // that was passed in. The callback used is the field, not the final parameter.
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
