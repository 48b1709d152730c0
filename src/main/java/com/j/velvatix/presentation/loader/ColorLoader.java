package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presenter.color.ColorByIdPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored colors.
 *
 */
public class ColorLoader extends BaseLoader<List<Color>> {

    private ColorStore colorSource;
    /**
     * Only colors for this id are requested. The value is fixed by the constructor.
     */
    private long colorId;

    public ColorLoader(Context context, ColorStore colorSource, long colorId) {
        super(context);
        this.colorSource = colorSource;
        this.colorId = colorId;
    }

    @Override
    public List<Color> loadData() {
        return loadColors();
    }

    /**
     * Loads locally stored colors.
     *
     * @return a list of locally stored colors.
     */
    public List<Color> loadColors() {
        final List<Color> colors = new ArrayList<>();
        // The result is a list even though it is looked up by one id.
        new ColorByIdPresenter(colorSource).loadColor(colorId,
                new LoadCallbacks.ListResultCallback<Color>() {

                    @Override
                    public void onSuccess(List<Color> results) {
                        colors.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        // Holds only results delivered before this return. On error the list is empty, so a
        // failure looks like an unknown id.
        return colors;
    }
}
