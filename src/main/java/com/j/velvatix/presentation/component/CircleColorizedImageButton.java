/*
 * Paints a filled circle of a settable color behind the ImageButton's normal content. The color
 * comes from the circleColor attribute and defaults to 0. setColor replaces it and redraws.
 */
package com.j.velvatix.presentation.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.j.velvatix.R;

/**
 * Custom ImageButton with colorized background circle instead of original shape
 */
public class CircleColorizedImageButton extends ImageButton {
    /**
     * For Only XML Inflated Views
     */
    public CircleColorizedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Read Required Attributes
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Makes sure onDraw runs so that the circle gets painted.
        setWillNotDraw(false);
        TypedArray styles = context.obtainStyledAttributes(attributeSet, R.styleable.CircleColorizedImageButton);
        color = styles.getColor(R.styleable.CircleColorizedImageButton_circleColor, 0);
        styles.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
    }

    /**
     * Set The Background Circle Color
     *
     * @param newColor Color Value
     */
    public void setColor(int newColor) {
        color = newColor;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Draw Circle
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Center and radius both come from the width. A view taller than it is wide gets a circle
        // touching its left, right and top edges, and a wider view has the circle's lower part cut
        // off.
        int center = getWidth() / 2;
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(center, center, center, paint);
        // The superclass draws afterward, so the icon lands on top of the circle.
        super.onDraw(canvas);
    }

    /**
     * Required Variables
     */
    private int color;
    private Paint paint;
}
