package com.j.velvatix.presentation.view;

import android.view.View;

/**
 * View that accepts a click listener
 */
public interface ClickListenerSetter {
    void setClickListener(View.OnClickListener listener);
}
