/*
 * Empty presenter whose abstract view base constructs BaseView with a null root view.
 */
package com.velvatix.presentation.episodelist;

import com.j.velvatix.presentation.view.BaseView;

public class DetailTranscriptPageContract extends BasePresenter {
	public static abstract class DetailTranscriptPageBaseView extends BaseView {
		protected DetailTranscriptPageBaseView() {
			super(null);
		}
	}
}
