/*
 * Empty presenter holding an abstract view base that passes null as its root view to BaseView.
 */
package com.velvatix.presentation.episodelist;

import com.j.velvatix.presentation.view.BaseView;

public class DetailPageContract extends BasePresenter {
	public static abstract class DetailPageBaseView extends BaseView {
		protected DetailPageBaseView() {
			super(null);
		}
	}
}
