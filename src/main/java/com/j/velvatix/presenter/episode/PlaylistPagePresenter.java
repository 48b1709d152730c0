package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getPageDescending result for a limit, offset and page.
 */
public class PlaylistPagePresenter implements PlaylistPageRequest {

    private EpisodeStore repository;
    private LoadCallbacks.ListResultCallback callback;
    private int offset;
    private int limit;
    private int page;


    public PlaylistPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadPlaylistPage(int limit, int offset, int page,
                                  LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
        this.page = page;

        // Example: loadPlaylistPage(20, 5, 2) reaches the store as getPageDescending(2, 20, 5).
        run();
    }


    @Override
    public void run() {
        // The store takes the last request argument first
        this.repository.getPageDescending(this.page, this.limit, this.offset, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Raw List cast; element types are left unchecked.
                if ( PlaylistPagePresenter.this.callback != null )
                    PlaylistPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( PlaylistPagePresenter.this.callback != null )
                    PlaylistPagePresenter.this.callback.onError(error);
            }
        });
    }


}
