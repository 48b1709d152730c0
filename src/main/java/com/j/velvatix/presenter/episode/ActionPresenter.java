package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Runs the store's markAllPlayed and reports only completion or error.
 */
public class ActionPresenter implements ActionRequest {

    private LoadCallbacks.CompletionCallback callback;
    private EpisodeStore repository;


    public ActionPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void performAction(LoadCallbacks.CompletionCallback callback) {
        this.callback = callback;

        // run() reads the callback field when the store replies, so a newer call takes over any
        // pending reply.
        run();
    }


    @Override
    public void run() {
        this.repository.markAllPlayed(new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The episodes returned by the store are never passed on from here.
                if ( ActionPresenter.this.callback != null )
                    ActionPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                if ( ActionPresenter.this.callback != null )
                    ActionPresenter.this.callback.onError(error);
            }
        });
    }


}
