package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getByPlaylist result for a limit, offset and page.
 */
public class EpisodeOffsetPresenter implements EpisodeOffsetRequest {

    private EpisodeStore repository;
    private LoadCallbacks.ListResultCallback callback;
    private int offset;
    private int limit;
    private int page;


    public EpisodeOffsetPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadEpisodeOffset(int limit, int offset, int page,
                                  LoadCallbacks.ListResultCallback callback) {
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
        this.page = page;

        // Example: loadEpisodeOffset(20, 5, 2) reaches the store as getByPlaylist(2, 20, 5).
        run();
    }


    @Override
    public void run() {
        // The store takes the last request argument first
        this.repository.getByPlaylist(this.page, this.limit, this.offset, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Raw List cast; element types are left unchecked.
                if ( EpisodeOffsetPresenter.this.callback != null )
                    EpisodeOffsetPresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeOffsetPresenter.this.callback != null )
                    EpisodeOffsetPresenter.this.callback.onError(error);
            }
        });
    }


}
