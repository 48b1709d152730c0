/*
 * Shows one color entry, with its position and selected state, on a transparent background. All
 * three values travel in the arguments and go to a presenter that starts once for each created
 * view.
 */
package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.velvatix.presentation.episodelist.ColorPickerPresenter;
import com.j.velvatix.presentation.view.ColorItemViewImpl;

/**
 * Fragment that displays a single color item.
 */
public class ColorItemFragment extends BaseFragment {
    private static final String PARAM_POSITION = "ColorItemFragment.POSITION";
    private static final String PARAM_COLOR = "ColorItemFragment.COLOR";
    private static final String PARAM_IS_SELECTED = "ColorItemFragment.IS_SELECTED";

    private int position;
    private Color color;
    private boolean isSelected;

    /**
     * Creates a new instance of the fragment
     * @param position of the color
     * @param color the color to show
     * @param isSelected whether this color is selected
     * @return a new instance of the fragment
     */
    public static ColorItemFragment newInstance(int position, Color color, boolean isSelected) {
        ColorItemFragment fragment = new ColorItemFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_POSITION, position);
        args.putParcelable(PARAM_COLOR, color);
        args.putBoolean(PARAM_IS_SELECTED, isSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void applyBackground() {
        // super first sets the view to white and the lines below replace that with transparent, so
        // the item shows whatever lies behind it. Calling super after these lines would leave the
        // view white.
        super.applyBackground();
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public String getTitle() {
        // A null title still works for BaseFragment.getTrackingName: string concatenation turns it
        // into the class name followed by "#null".
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_color_item;
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            position = getArguments().getInt(PARAM_POSITION);
            // Bundle.getParcelable gives null when the key is missing, so color may be null if no
            // arguments carried one.
            color = getArguments().getParcelable(PARAM_COLOR);
            isSelected = getArguments().getBoolean(PARAM_IS_SELECTED);
        }
    }

    @Override
    protected void initPresenter(View view) {
        ColorPickerPresenter.ColorPickerView colorView = new ColorItemViewImpl(view);
        colorView.initViews();
        // The presenter is kept only in this local variable, so nothing in the fragment reaches it
        // again after start.
        ColorPickerPresenter presenter = new ColorPickerPresenter(getActivity(),
                colorView, color, position, isSelected);
        presenter.start();
    }

    @Override
    public boolean usesSlideTransition() {
        return false;
    }

    @Override
    public int getNavigationColor() {
        return 0;
    }
}
