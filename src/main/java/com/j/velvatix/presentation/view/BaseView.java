/*
 * Base for the screen views: the constructor rejects a null root, keeps it, then injects annotated
 * fields from it with ButterKnife. initViews is abstract and never called here, so callers must
 * invoke it after construction.
 */
package com.j.velvatix.presentation.view;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base view holder that injects views from the given root view
 */
public abstract class BaseView {
    protected View rootView;

    public BaseView(View rootView) {
        if (rootView == null) {
            throw new IllegalArgumentException("Root view can not be null");
        }
        this.rootView = rootView;
        injectViews();
    }

    private void injectViews() {
        ButterKnife.inject(this, rootView);
    }

    protected Context getContext() {
        return rootView.getContext();
    }

    public abstract void initViews();
}
