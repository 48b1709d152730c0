package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Passes channelId and startIndex to the store's deleteByChannel and relays its reply as a list.
 */
public class LastWeekPagePresenter implements LastWeekPageRequest {

    private EpisodeStore repository;
    private int channelId;
    private int startIndex;
    private LoadCallbacks.ListResultCallback callback;


    public LastWeekPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadLastWeekPage(int channelId, int startIndex, LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;

        this.channelId = channelId;
        this.startIndex = startIndex;

        // The callback is stored before the ids, but all three are set before run() reads them.
        run();
    }


    @Override
    public void run() {
        // Argument order matches the request: channel first, then start index.
        this.repository.deleteByChannel(this.channelId, this.startIndex, new DataStore.Callback() {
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
