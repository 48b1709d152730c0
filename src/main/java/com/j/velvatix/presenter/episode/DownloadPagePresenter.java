/*
 * Fetches one page of episodes from the episode store's getDownloaded and hands the list, or the
 * store's error, to the caller's raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getDownloaded result for a page size and page number.
 */
public class DownloadPagePresenter implements DownloadPageRequest {

    private EpisodeStore repository;
    private int page;
    private int pageSize;
    /**
     * Stored rather than captured, so the anonymous store callback reads whichever callback the
     * latest loadDownloadPage call set.
     */
    private LoadCallbacks.ListResultCallback callback;


    public DownloadPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadDownloadPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback) {
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;

        // The fields are assigned in a different order from the parameters, which is harmless
        // because run() reads them only after all three are set.
        run();
    }


    @Override
    public void run() {
        // The request order is kept, so loadDownloadPage(25, 2) calls getDownloaded(25, 2).
        this.repository.getDownloaded(this.pageSize, this.page, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Null data passes through; any non-List object makes the cast throw
                // ClassCastException.
                if ( DownloadPagePresenter.this.callback != null )
                    DownloadPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( DownloadPagePresenter.this.callback != null )
                    DownloadPagePresenter.this.callback.onError(error);
            }
        });
    }


}
