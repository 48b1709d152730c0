package com.j.velvatix.presentation.component;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose tag image takes the colour of the group it marks.
 */
public class TagImageView extends ImageView {

    public TagImageView(Context context) {
        super(context);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
