/*
 * Presenter with no behavior; its nested abstract view passes null as BaseView's item view.
 */
package com.velvatix.presentation.episodelist;

import com.j.velvatix.presentation.view.BaseView;

public class SecondaryPagerPresenter extends BasePresenter {

    public static abstract class SecondaryPagerView extends BaseView {

        protected SecondaryPagerView() {
            super(null);
        }

    }


}
