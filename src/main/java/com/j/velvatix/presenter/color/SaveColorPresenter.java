/*
 * Saves one Color through the color store's upsert and hands the store's reply, untyped, to the
 * caller's result callback, or the store's error to its onError.
 */
package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Color;

public class SaveColorPresenter implements SaveColorRequest {

    private ColorStore repository;
    private Color color;
    /**
     * Raw ResultCallback, so whatever object upsert reports is passed on without a cast.
     */
    private LoadCallbacks.ResultCallback callback;


    public SaveColorPresenter(ColorStore repository) {
        this.repository = repository;
    }


    @Override
    public void saveColor(final Color color, final LoadCallbacks.ResultCallback callback) {
        this.color = color;
        this.callback = callback;

        // Both fields must be set before run(), which reads them; calling run() again later
        // upserts the same color once more.
        run();
    }


    @Override
    public void run() {
        this.repository.upsert(this.color, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                if ( SaveColorPresenter.this.callback != null )
                    SaveColorPresenter.this.callback.onSuccess(data);
            }

            @Override
            public void onError(ApiError error) {
                if ( SaveColorPresenter.this.callback != null )
                    SaveColorPresenter.this.callback.onError(error);
            }
        });
    }


}
