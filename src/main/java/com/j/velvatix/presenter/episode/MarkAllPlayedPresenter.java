/*
 * Triggers the episode store's markAllPlayed, which takes no arguments, and converts its reply
 * into a completion signal or an error for the caller.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

/**
 * Runs the store's markAllPlayed and reports only completion or error.
 */
public class MarkAllPlayedPresenter implements MarkAllPlayedRequest {

    /**
     * The only per-request state; since markAllPlayed has no arguments, a bare run() repeats the
     * request exactly.
     */
    private LoadCallbacks.CompletionCallback callback;
    private EpisodeStore repository;


    public MarkAllPlayedPresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    @Override
    public void markAllPlayed(LoadCallbacks.CompletionCallback callback) {
        // Stored before run() because the anonymous store callback reads the field when the store
        // answers, not when run() starts.
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        this.repository.markAllPlayed(new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                if ( MarkAllPlayedPresenter.this.callback != null )
                    MarkAllPlayedPresenter.this.callback.onComplete();
            }

            @Override
            public void onError(ApiError error) {
                // With a null callback both outcomes are dropped silently.
                if ( MarkAllPlayedPresenter.this.callback != null )
                    MarkAllPlayedPresenter.this.callback.onError(error);
            }
        });
    }


}
