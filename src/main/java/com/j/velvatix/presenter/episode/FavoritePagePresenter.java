/*
 * Fetches one page from the episode store's getFavorites and hands the resulting list, or the
 * store's error, to the caller's raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes pageSize and page to the store's getFavorites and relays the reply as a list.
 */
public class FavoritePagePresenter implements FavoritePageRequest {

    private EpisodeStore repository;
    private int pageSize;
    private int page;
    /**
     * Held in a field and read only when the store answers, so the latest loadFavoritePage call
     * decides who receives a pending reply.
     */
    private LoadCallbacks.ListResultCallback callback;


    public FavoritePagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadFavoritePage(int pageSize, int page, LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.pageSize = pageSize;
        this.page = page;

        // run() reads pageSize and page from the fields, so loadFavoritePage(20, 0) followed later
        // by a bare run() asks getFavorites for (20, 0) again.
        run();
    }


    @Override
    public void run() {
        // pageSize is the first store argument and page the second, as in the request.
        this.repository.getFavorites(this.pageSize, this.page, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                if ( FavoritePagePresenter.this.callback != null )
                    FavoritePagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                // Errors go to the caller untouched; with a null callback they are dropped.
                if ( FavoritePagePresenter.this.callback != null )
                    FavoritePagePresenter.this.callback.onError(error);
            }
        });
    }


}
