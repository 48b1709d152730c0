package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.CompletionCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

/**
 * fetchItem removes the item with this id through deleteById. Whatever result the store returns is
 * discarded.
 */
public class ItemFetchTask implements ItemFetcher {

    private PlaylistStore repository;
    private int itemId;
    private CompletionCallback callback;

    public ItemFetchTask(PlaylistStore repository) {
        this.repository = repository;
    }

    @Override
    public void fetchItem(int id, CompletionCallback callback) {
        itemId = id;
        this.callback = callback;
        run();
    }

    @Override
    public void run() {
        repository.deleteById(itemId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                // Only completion is reported. With a null callback the delete still runs and
                // nothing is told.
                if (callback != null) {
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
