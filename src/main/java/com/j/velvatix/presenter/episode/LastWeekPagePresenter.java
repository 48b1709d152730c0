package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes pageSize and pageIndex to the store's getLastSevenDays and relays its reply as a list.
 */
public class LastWeekPagePresenter implements LastWeekPageRequest {

    private EpisodeStore repository;
    private int pageSize;
    private int pageIndex;
    private LoadCallbacks.ListResultCallback callback;


    public LastWeekPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadLastWeekPage(int pageSize, int pageIndex, LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;

        this.pageSize = pageSize;
        this.pageIndex = pageIndex;

        // The callback is stored before the ints, but all three are set before run() reads them.
        run();
    }


    @Override
    public void run() {
        // Argument order matches the request: page size first, then page index.
        this.repository.getLastSevenDays(this.pageSize, this.pageIndex, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // A reply that is not a List throws ClassCastException inside this handler.
                if ( LastWeekPagePresenter.this.callback != null )
                    LastWeekPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( LastWeekPagePresenter.this.callback != null )
                    LastWeekPagePresenter.this.callback.onError(error);
            }
        });
    }


}
