/*
 * Fetches one page of episodes from the episode store's getInProgress query and passes it to a
 * list callback. loadPlayingPage fills the fields that run reads, so run sees whatever arguments
 * the most recent load supplied.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Runs a range query on the episode store. Each call to loadPlayingPage replaces the stored
 * pageSize, page and listener before running.
 */
public class PlayingPageFetchTask implements PlayingPageRequest {

    private EpisodeStore repository;
    private ListResultCallback listener;
    /**
     * Both ints start at 0, so a run before any load asks for pageSize 0 and page 0, with no
     * listener.
     */
    private int pageSize;
    private int page;

    public PlayingPageFetchTask(EpisodeStore repository) {
        this.repository = repository;
    }

    @Override
    public void loadPlayingPage(int pageSize, int page, ListResultCallback listener) {
        this.listener = listener;
        this.pageSize = pageSize;
        this.page = page;

        run();
    }

    @Override
    public void run() {
        // For loadPlayingPage(20, 2, l), the store receives 20 and 2 unchanged, since no range
        // check happens here.
        repository.getInProgress(pageSize, page, new DataStore.Callback() {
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
