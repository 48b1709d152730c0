/*
 * Fetches one page from the episode store's getHistory and forwards the resulting list, or the
 * store's error, to the caller's raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes pageSize and page to the store's getHistory and relays the reply as a list.
 */
public class HistoryPagePresenter implements HistoryPageRequest {

    private EpisodeStore repository;
    private int pageSize;
    private int page;
    /**
     * Raw callback type, so the list handed over is unchecked and its element type rests on what
     * getHistory reports.
     */
    private LoadCallbacks.ListResultCallback callback;


    public HistoryPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadHistoryPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback) {
        this.pageSize = pageSize;
        this.page = page;
        this.callback = callback;

        // All three fields are set first because run() reads them; a repeated run() re-requests
        // the same page.
        run();
    }


    @Override
    public void run() {
        // The pageSize-then-page order is kept from the request.
        this.repository.getHistory(this.pageSize, this.page, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // A null callback drops the reply; a non-List data object makes the cast throw
                // ClassCastException.
                if ( HistoryPagePresenter.this.callback != null )
                    HistoryPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( HistoryPagePresenter.this.callback != null )
                    HistoryPagePresenter.this.callback.onError(error);
            }
        });
    }


}
