/*
 * Draws an image as a circle, optionally ringed by a pie-shaped progress arc. updateShader turns
 * the current drawable, view size and percentage into cached bounds, radius, sweep angle, ring
 * colour and a bitmap shader. onDraw only paints from that cache: a progress pie over the whole
 * view, a light gray disc inset by the border, then the image disc. Only BitmapDrawable content
 * updates the cache, so the bounds stay empty until one is set.
 */
package com.j.velvatix.presentation.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.j.velvatix.R;

public class EpisodeThumbImageView extends ImageView {

    private int borderWidth;
    private int primaryColor;
    private int completedColor;

    private Paint bitmapPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;

    private RectF progressBounds;
    private RectF backgroundBounds;

    private Matrix shaderMatrix;
    private Bitmap bitmap;

    private float radius;
    private float center;
    private float sweepAngle;
    private float playingPercentage = 0;

    private int scrollOffset;

    private OffsetRunnable offsetRunnable;

    public EpisodeThumbImageView(Context context) {
        super(context);
        init(context, null);
    }

    public EpisodeThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpisodeThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        borderWidth = getResources().getDimensionPixelSize(R.dimen.dimen_2);
        primaryColor = getResources().getColor(R.color.colorPrimary);
        completedColor = getResources().getColor(R.color.colorGreen);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // The progress and background paints copy bitmapPaint's anti-alias, filter and dither
        // flags before any shader is attached, so they paint solid colours.
        progressPaint = new Paint(bitmapPaint);
        // playingPercentage is still 0 here, so the primary colour is picked; updateShader makes
        // the choice again once a percentage is set.
        progressPaint.setColor(playingPercentage >= 100 ? completedColor : primaryColor);

        backgroundPaint = new Paint(bitmapPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.colorLightGray));

        progressBounds = new RectF();
        backgroundBounds = new RectF();
        shaderMatrix = new Matrix();

        offsetRunnable = new OffsetRunnable();

    }

    public void setPlayingPercentage(float playingPercentage) {
        this.playingPercentage = playingPercentage;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored, so the previous image stays.
        if (bm == null)
            return;
        super.setImageBitmap(bm);
        scrollOffset = 0;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null)
            return;
        super.setImageDrawable(drawable);
        // Any exception from updateShader is dropped here. A drawable that is not a BitmapDrawable
        // leaves the previous bitmap and shader in use.
        try {
            updateShader();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry depends on the view's width and height, so it is recomputed on every
        // resize.
        updateShader();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateShader();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The pie spans the full view and starts at the top (-90 degrees); the inset gray disc
        // drawn over it leaves only a rim of progress showing.
        if (playingPercentage > 0)
            canvas.drawArc(progressBounds, -90, sweepAngle, true, progressPaint);

        canvas.drawArc(backgroundBounds, -90, 360, true, backgroundPaint);

        if (bitmap != null)
            canvas.drawCircle(center, center, radius, bitmapPaint);
    }

    private void updateShader() {

        Drawable drawable = getDrawable();

        // Any other drawable leaves the bitmap, bounds and shader as they were.
        if (drawable instanceof BitmapDrawable) {

            bitmap = ((BitmapDrawable) drawable).getBitmap();

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();

            // The rim is 1.2 border widths, so a 5 px border gives a 6 px rim.
            float progressBorder = 1.2f * borderWidth;

            progressPaint.setColor(playingPercentage >= 100 ? completedColor : primaryColor);
            progressBounds.set(0, 0, viewWidth, viewHeight);
            backgroundBounds.set(progressBorder, progressBorder, viewWidth - progressBorder, viewHeight - progressBorder);

            // With progress the image shrinks to sit inside the rim; without it, it spans the full
            // half width. Both centre coordinates use the width.
            radius = playingPercentage > 0 ? (viewWidth * 0.5f - progressBorder) : viewWidth * 0.5f;

            center = viewWidth * 0.5f;
            // Converts percent to degrees: 25 gives 90 degrees, and 100 or more gives a full
            // circle drawn in the completed colour.
            sweepAngle = 360.0f * playingPercentage * 0.01f;

            float scaleX;
            float scaleY;

            // Compares aspect ratios by cross-multiplying instead of dividing. For a 200x100
            // bitmap in a 100x100 view, 20000 > 10000, so the scale is 100 / 100 = 1.
            if (bWidth * viewHeight > viewWidth * bHeight) {
                scaleY = scaleX = (float) viewWidth / (float) bHeight;
            } else {
                scaleX = (float) viewHeight / (float) bWidth;
                scaleY = scaleX;
            }

            // The matrix is reset and then only scaled, with no translation, so the bitmap is
            // anchored at the view's top-left and CLAMP repeats its edge pixels beyond it.
            shaderMatrix.set(null);
            shaderMatrix.setScale(scaleX, scaleY);
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
            invalidate();
        }

    }

    private class OffsetRunnable implements Runnable {

        private int step = 0;

        public OffsetRunnable() {
        }

        @Override
        public void run() {

            scrollOffset += step;

        }

    }

}
