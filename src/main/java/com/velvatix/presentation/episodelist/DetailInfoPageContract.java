/*
 * Declares an empty presenter whose nested abstract view base hands BaseView a null root view.
 */
package com.velvatix.presentation.episodelist;

import com.j.velvatix.presentation.view.BaseView;

public class DetailInfoPageContract extends BasePresenter {
	public static abstract class DetailInfoPageBaseView extends BaseView {
		protected DetailInfoPageBaseView() {
			super(null);
		}
	}
}
