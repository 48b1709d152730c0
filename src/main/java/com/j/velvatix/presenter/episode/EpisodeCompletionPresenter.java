package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Serves EpisodeActionRequest by calling the store's deleteChannelEpisodes for one channel id.
 */
public class EpisodeCompletionPresenter implements EpisodeActionRequest {

    private EpisodeStore repository;
    private int episodeId;
    private LoadCallbacks.CompletionCallback callback;


    public EpisodeCompletionPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void performEpisodeAction(int episodeId, final LoadCallbacks.CompletionCallback callback) {
        this.episodeId = episodeId;
        this.callback = callback;

        // run() reads the fields, and the reply reads the callback when it arrives, so a newer
        // call redirects it.
        run();
    }


    @Override
    public void run() {
        this.repository.deleteChannelEpisodes(this.episodeId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The channel id from the store is discarded; only completion reaches the
                // caller.
                if ( EpisodeCompletionPresenter.this.callback != null )
                    EpisodeCompletionPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                if ( EpisodeCompletionPresenter.this.callback != null )
                    EpisodeCompletionPresenter.this.callback.onError(error);
            }
        });
    }


}
