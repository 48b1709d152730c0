/*
 * Overlays a circular progress ring on an ImageView. While progress is strictly between 0 and 100,
 * onDraw paints a wedge sweeping clockwise from the top, then covers all but a thin outer band
 * with a disc in the background color, and then draws the image above both. updateProgress turns
 * the percentage into a sweep angle and the view's size into the two rectangles, and it does this
 * only once a drawable is set. At 100 or more the progress paint switches to the complete color,
 * while onDraw draws no ring.
 */
package com.j.velvatix.presentation.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.j.velvatix.R;

/**
 * Description: An image view which shows download progress when progress increased from zero
 */
public class DownloadImageView extends ImageView
{
    public DownloadImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DownloadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // The ring's thickness is this inset between the outer and inner rectangles.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dimen_1);

        primaryColor = getResources().getColor(R.color.colorPrimary);
        completeColor = getResources().getColor(R.color.colorGreen);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        // Progress is still 0 at this point, so this picks the primary color, and updateProgress
        // re-evaluates the choice later.
        progressPaint.setColor(progress >= 100 ? completeColor : primaryColor);

        backgroundPaint = new Paint(progressPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.colorColorWhite));

        progressRect = new RectF();
        innerRect = new RectF();
    }

    /**
     * Set The Download Progress In Percent
     */
    public void setDownloadPercentage(float progress) {
        this.progress = progress;
        updateProgress();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Null bitmaps are ignored, which keeps the previous image and ring.
        if (bm != null) {
            super.setImageBitmap(bm);
            updateProgress();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            super.setImageDrawable(drawable);
            // ImageView's constructor can call this before readAttributes has created the paints
            // and rectangles, and updateProgress would then throw. The catch lets construction
            // continue.
            try {
                updateProgress();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgress();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rectangles are refreshed before the superclass lays out, so the next draw uses the
        // current width and height.
        updateProgress();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only values strictly between 0 and 100 draw the ring. The inner disc is drawn after the
        // wedge, so only the outer band of the wedge stays visible.
        if (progress > 0 && progress < 100) {
            // Starting at -90 degrees puts the wedge's start at twelve o'clock, and useCenter true
            // closes it to the center.
            canvas.drawArc(progressRect, -90, sweepAngle, true, progressPaint);
            canvas.drawArc(innerRect, -90, 360, true, backgroundPaint);
        } else if (progress == 100) {
            canvas.drawARGB(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }

    private void updateProgress() {
        // With no drawable nothing is recomputed. Setting an image calls this again, so the
        // geometry catches up then.
        if(getDrawable() != null) {
            int width = getWidth();
            int height = getHeight();
            float stroke = strokeWidth;

            progressPaint.setColor(progress >= 100 ? completeColor : primaryColor);

            progressRect.set(0, 0, width, height);
            innerRect.set(stroke, stroke, width - stroke, height - stroke);

            // Converts percent to degrees, so 25 gives 90 degrees, a quarter turn.
            sweepAngle = 360 * progress * 0.01f;

            invalidate();
        }
    }

    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF progressRect, innerRect;

    private int strokeWidth;
    private int primaryColor, completeColor;
    private float progress = 0;
    private float sweepAngle;
}
