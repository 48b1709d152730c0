package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Same flow as PlayingPageFetchTask, except that the range is passed to getLastThirtyDays instead of
 * getInProgress.
 */
public class LastMonthPageFetchTask implements PageFetcher {

    private EpisodeStore repository;
    private ListResultCallback listener;
    private int pageSize;
    private int page;

    public LastMonthPageFetchTask(EpisodeStore repository) {
        this.repository = repository;
    }

    @Override
    public void load(int pageSize, int page, ListResultCallback listener) {
        this.listener = listener;
        this.pageSize = pageSize;
        this.page = page;

        run();
    }

    /**
     * run() reuses the last load arguments. Before any load it sends pageSize 0 and page 0, and the
     * reply is dropped.
     */
    @Override
    public void run() {
        repository.getLastThirtyDays(pageSize, page, new DataStore.Callback() {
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
