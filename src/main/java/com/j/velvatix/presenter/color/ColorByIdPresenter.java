package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Color;

import java.util.List;

/**
 * Keeps the last id and callback in fields so that run() can repeat that lookup.
 */
public class ColorByIdPresenter implements ColorByIdRequest {

    private ColorStore repository;
    private long colorId;
    private LoadCallbacks.ListResultCallback<Color> callback;


    public ColorByIdPresenter(ColorStore repository) {
        this.repository = repository;
    }


    @Override
    public void loadColor(long colorId, LoadCallbacks.ListResultCallback<Color> callback) {
        this.colorId = colorId;
        this.callback = callback;

        // run() and the later store reply both read these fields, so they are set first; a newer
        // call takes over any pending reply.
        run();
    }


    @Override
    public void run() {
        this.repository.getRecent(this.colorId, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The cast is unchecked, so a wrong element type only fails when the caller reads
                // it.
                if ( ColorByIdPresenter.this.callback != null )
                    ColorByIdPresenter.this.callback.onSuccess((List<Color>) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( ColorByIdPresenter.this.callback != null )
                    ColorByIdPresenter.this.callback.onError(error);
            }
        });
    }


}
