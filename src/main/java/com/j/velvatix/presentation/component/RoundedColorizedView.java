/*
 * Draws a rounded rectangle in the colour given to setColor behind the row's children. Through
 * Checkable, a choice-mode list drives the selection mark, and every change of the flag goes
 * through setChecked so the mark follows it.
 */
package com.j.velvatix.presentation.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.j.velvatix.R;

/**
 * Row of a choice list drawn on a rounded rectangle of its own colour. As the list checks the row,
 * its R.id.ivSelectMark child shows.
 */
public class RoundedColorizedView extends LinearLayout implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean checked;

    public RoundedColorizedView(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless this is cleared, and then no rectangle would appear.
        setWillNotDraw(false);
    }

    public RoundedColorizedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A quarter of the height, so a 48 px row gets 12 px corners.
        float radius = getHeight() / 4f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Looked up on each call; a row without that child changes only the flag.
        View mark = findViewById(R.id.ivSelectMark);
        if (mark != null) {
            mark.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
