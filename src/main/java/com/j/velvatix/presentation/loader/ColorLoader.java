package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presenter.color.RecentColorsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored colors.
 *
 */
public class ColorLoader extends BaseLoader<List<Color>> {

    private ColorStore colorSource;
    /**
     * At most this many colors are requested, most recently picked first. Fixed by the constructor.
     */
    private long limit;

    public ColorLoader(Context context, ColorStore colorSource, long limit) {
        super(context);
        this.colorSource = colorSource;
        this.limit = limit;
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
        new RecentColorsPresenter(colorSource).loadRecentColors(limit,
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
        // failure looks like no stored colors.
        return colors;
    }
}
