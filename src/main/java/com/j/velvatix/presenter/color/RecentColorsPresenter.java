/*
 * Serves ColorByIdRequest by handing the stored limit to the color store's getRecent and passing
 * its reply to the caller's list callback, with errors passed on unchanged.
 */
package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Color;

import java.util.List;

/**
 * Keeps the last limit and callback in fields so that run() can repeat that lookup.
 */
public class RecentColorsPresenter implements ColorByIdRequest {

    private ColorStore repository;
    private long limit;
    /**
     * Read when the store replies, so a newer loadRecentColors call also receives any reply still
     * pending.
     */
    private LoadCallbacks.ListResultCallback<Color> callback;


    public RecentColorsPresenter(ColorStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadRecentColors(long limit, LoadCallbacks.ListResultCallback<Color> callback) {
        this.limit = limit;
        this.callback = callback;

        // run() reads the fields just set, so the order of the two assignments does not matter.
        run();
    }


    @Override
    public void run() {
        this.repository.getRecent(this.limit, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // A null callback drops the reply; the unchecked cast throws ClassCastException
                // for non-List data, while null data passes through as null.
                if ( RecentColorsPresenter.this.callback != null )
                    RecentColorsPresenter.this.callback.onSuccess((List<Color>) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( RecentColorsPresenter.this.callback != null )
                    RecentColorsPresenter.this.callback.onError(error);
            }
        });
    }


}
