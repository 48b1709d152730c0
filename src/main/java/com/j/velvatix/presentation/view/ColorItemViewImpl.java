/*
 * Draws one color choice as a circular button, showing a mark when that color is selected, and
 * forwards its clicks to the listener given by the presenter.
 */
package com.j.velvatix.presentation.view;

import android.view.View;

import butterknife.InjectView;

import com.velvatix.presentation.episodelist.ColorPickerPresenter;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presentation.component.CircleColorizedImageButton;

public class ColorItemViewImpl extends ColorPickerPresenter.ColorPickerView {

	@InjectView(R.id.ibColorItem)
	CircleColorizedImageButton mColorItem;

	public ColorItemViewImpl(View view) {
		super(view);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void showColor(Color color, boolean isSelected) {
		// A null color leaves the button as it was.
		if (color != null) {
			mColorItem.setColor(color.getColor());

			if (isSelected) {
				mColorItem.setImageResource(R.drawable.ic_selected_mark);
			}
		}
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		// Clicks go straight to the given listener; null removes it.
		mColorItem.setOnClickListener(listener);
	}

}
