/*
 * Fetches one page from the episode store's getByPlaylist and relays the resulting list, or the
 * store's error, to the caller's raw list callback. The one twist is argument order: the request
 * takes the playlist id last, while the store call puts it first.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getByPlaylist result for a page size, page index and playlist id.
 */
public class PlaylistPagePresenter implements PlaylistPageRequest {

    private EpisodeStore repository;
    private LoadCallbacks.ListResultCallback callback;
    private int pageIndex;
    private int pageSize;
    /**
     * run() places this first in the getByPlaylist call, ahead of pageSize and pageIndex; swapping
     * the order there would silently mix up three plain ints.
     */
    private int playlistId;


    public PlaylistPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadPlaylistPage(int pageSize, int pageIndex, int playlistId,
                                  LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.playlistId = playlistId;

        // Example: loadPlaylistPage(20, 5, 2) reaches the store as getByPlaylist(2, 20, 5).
        run();
    }


    @Override
    public void run() {
        // The store takes the last request argument first
        this.repository.getByPlaylist(this.playlistId, this.pageSize, this.pageIndex, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The raw cast throws ClassCastException for non-List data; null data is forwarded
                // as null.
                if ( PlaylistPagePresenter.this.callback != null )
                    PlaylistPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                // A null callback drops the error as well as any result.
                if ( PlaylistPagePresenter.this.callback != null )
                    PlaylistPagePresenter.this.callback.onError(error);
            }
        });
    }


}
