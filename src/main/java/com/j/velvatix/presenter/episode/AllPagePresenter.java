/*
 * Loads one page of episodes from the episode store's getAllNotDeleted and relays the result, or
 * the error, through a raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes pageSize and page to the store's getAllNotDeleted and relays the reply as a list.
 */
public class AllPagePresenter implements AllPageRequest {

    private EpisodeStore repository;
    /**
     * Raw callback type, so onSuccess gets an unchecked List whose element type is whatever the
     * store returns.
     */
    private LoadCallbacks.ListResultCallback callback;
    private int pageSize;
    private int page;



    public AllPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadAllPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.pageSize = pageSize;
        this.page = page;

        // run() reads these fields rather than parameters, so a later bare run() repeats the same
        // page request.
        run();
    }


    @Override
    public void run() {
        // The pageSize-then-page order matches the request.
        this.repository.getAllNotDeleted(this.pageSize, this.page, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The raw cast throws ClassCastException for non-List data; null data passes on as
                // null.
                if ( AllPagePresenter.this.callback != null )
                    AllPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( AllPagePresenter.this.callback != null )
                    AllPagePresenter.this.callback.onError(error);
            }
        });
    }


}
