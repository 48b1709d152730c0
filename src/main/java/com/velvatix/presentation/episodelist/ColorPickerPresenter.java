/*
 * start() wires the click listener and draws the swatch with its selected state. A tap posts a
 * PageChangeEvent carrying the color and its position to the EventBus instance named color_pager,
 * not the default bus the other presenters use.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.view.View;

import com.j.velvatix.data.model.Color;
import com.j.velvatix.presentation.event.PageChangeEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.view.BaseView;

/**
 * Presents a single color choice and posts it when the user picks it
 */
public class ColorPickerPresenter extends BasePresenter {
	private Context context;
	private ColorPickerView view;
	private Color color;
	private int position;
	private boolean selected;

	public ColorPickerPresenter(Context context, ColorPickerView view, Color color, int position, boolean selected) {
		this.context = context;
		this.view = view;
		this.color = color;
		this.position = position;
		this.selected = selected;
	}

	/**
	 * The listener is set even when color is null, but the swatch is drawn only for a non-null
	 * color.
	 */
	public void start() {
		view.setClickListener(colorClickListener);
		if(color != null) {
			view.showColor(color, selected);
		}
	}

	/**
	 * Built by a field initializer, which runs before the constructor body, so it exists before
	 * start() hands it to the view.
	 */
	private View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.log("English Podcast", "Color " + color.getColor() + " position: " + position);
			PageChangeEvent event = new PageChangeEvent(color, position);
			EventBus.getInstance("color_pager").post(event);
		}
	};

	public static abstract class ColorPickerView extends BaseView {
		public ColorPickerView(View rootView) {
			super(rootView);
		}

		public abstract void showColor(Color c, boolean selected);

		public abstract void setClickListener(View.OnClickListener clickListener);
	}
}
