/*
 * Loads every playlist from the playlist store and passes the list to a callback. fetchAll stores
 * the listener, then run queries the store and forwards either the list or the error.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

import java.util.List;

public class AllPlaylistsFetchTask implements AllPlaylistsFetcher {

    private PlaylistStore repository;
    private ListResultCallback listener;

    public AllPlaylistsFetchTask(PlaylistStore repository) {
        this.repository = repository;
    }

    @Override
    public void fetchAll(ListResultCallback listener) {
        this.listener = listener;
        run();
    }

    @Override
    public void run() {
        // The two zero arguments are fixed. If no listener is set, as when run is called first,
        // the reply is dropped.
        repository.getAll(0, 0, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess((List) result);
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
