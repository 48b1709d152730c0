/*
 * Fetches one page from the episode store's getUnplayed and hands the resulting list, or the
 * store's error, to the caller's raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes pageSize and page to the store's getUnplayed and relays the reply as a list.
 */
public class NewPagePresenter implements NewPageRequest {

    private EpisodeStore repository;
    /**
     * Read when the store replies rather than captured in run(), so a newer loadNewPage call also
     * receives any reply still pending.
     */
    private LoadCallbacks.ListResultCallback callback;
    private int pageSize;
    private int page;


    public NewPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadNewPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.pageSize = pageSize;
        this.page = page;

        // Example: loadNewPage(30, 1, cb) stores 30 and 1, and run() then calls getUnplayed(30, 1,
        // ...) with them.
        run();
    }


    @Override
    public void run() {
        // The pageSize-then-page order is kept from the request.
        this.repository.getUnplayed(this.pageSize, this.page, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // A non-List data object makes this cast throw ClassCastException; null is passed
                // on.
                if ( NewPagePresenter.this.callback != null )
                    NewPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( NewPagePresenter.this.callback != null )
                    NewPagePresenter.this.callback.onError(error);
            }
        });
    }


}
