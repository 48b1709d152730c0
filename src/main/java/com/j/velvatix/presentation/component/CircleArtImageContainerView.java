/*
 * Draws a colored background circle behind a circular art image, with an overlay bitmap painted on
 * top, inside a RelativeLayout. Construction reads the art bitmap attribute, builds three fill
 * paints and takes the overlay bitmap's width as the art circle's diameter. Each change of color,
 * image or size goes through updateLayout, which recomputes both circles and the shader matrices
 * and then invalidates, so that onDraw paints the background, the art and the overlay in that
 * order. Art can also be fetched by URL through Picasso, and the result comes back through
 * setImage.
 */
package com.j.velvatix.presentation.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.j.velvatix.R;
import com.j.velvatix.presentation.util.ColorUtils;
import com.j.velvatix.presentation.util.ImageRequest;

/**
 * Description: A custom view that wraps the art image in a circle, drawn over a larger
 * background circle whose color can be controlled
 */
public class CircleArtImageContainerView extends RelativeLayout
{
    /**
     * Code-only Constructor
     */
    public CircleArtImageContainerView(Context context)
    {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Normal Constructor
     */
    public CircleArtImageContainerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    /**
     * Read custom attributes from view (Required)
     */
    private void readAttributes(Context context, AttributeSet attributeSet)
    {
        // ViewGroups skip onDraw by default, and without this the circles would never be painted.
        setWillNotDraw(false);

        TypedArray styles = context.obtainStyledAttributes(attributeSet, R.styleable.CircleArtImageContainerView);
        // Only a BitmapDrawable supplies art here. Any other drawable type, or a missing
        // attribute, leaves artBitmap null until setImage is called.
        Drawable image =  styles.getDrawable(R.styleable.CircleArtImageContainerView_artImage);
        if (image instanceof BitmapDrawable)
        {
            artBitmap = ((BitmapDrawable) image).getBitmap();
        }
        styles.recycle();

        Resources res = getResources();

        primaryColor = res.getColor(R.color.colorPrimary);
        color = primaryColor;
        // Offset shifts both circle centers vertically and the background circle horizontally, as
        // worked through in updateLayout.
        offset = (int) res.getDimension(R.dimen.dimen_profile_centerMarginLeft);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(color);

        // Both copies start with the border paint's fill, anti-alias and dither settings. Their
        // shaders, not the color, decide what gets drawn.
        artPaint = new Paint(borderPaint);
        overlayPaint = new Paint(artPaint);

        overlayBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_player_ic_overlay);
        overlayPaint.setShader(new BitmapShader(overlayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The overlay's width becomes the art circle's diameter, so the art, the overlay and the
        // bounds square all share this one size in pixels.
        size = overlayBitmap.getWidth();
    }

    /**
     * Set the color for the circle
     */
    public void setColor(int newColor)
    {
        color = ColorUtils.ensureVisibleColor(newColor);
        // updateLayout pushes the stored color into borderPaint and redraws.
        updateLayout();
    }

    /**
     * Get the color currently assigned to the circle
     */
    public int getColor()
    {
        return color;
    }

    /**
     * Set the bitmap for the circle art
     */
    public void setImage(Bitmap artBitmap)
    {
        // A null bitmap is ignored, so a failed URL load, which arrives here as null, keeps the
        // current art.
        if(artBitmap != null) {
            this.artBitmap = artBitmap;

            updateLayout();
        }
    }

    /**
     * Set the url of the image which will be used to load the bitmap
     */
    public void setImageUrl(String url)
    {
        if(!TextUtils.isEmpty(url)) {
            // One target is created, kept in this field and reused for every later URL.
            if(imageTarget == null){
                imageTarget = new BitmapTarget(new ImageRequest.OnBitmapLoaded() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        setImage(bitmap);
                    }
                });
            }
            // Picasso delivers a 500 by 500 center-cropped bitmap, and updateLayout then scales it
            // again to fit the art circle.
            Picasso.with(getContext())
                    .load(url)
                    .resize(500, 500)
                    .centerCrop()
                    .into(imageTarget);
        }
    }

    /**
     * Internal Methods
     * ----------------
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry depends on getWidth, so it is recomputed on every layout pass as well as on
        // size changes.
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The background goes first, then the art, then the overlay on top. The overlay is drawn
        // even when there is no art.
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, borderPaint);
        if (artBitmap != null)
        {
            canvas.drawCircle(artCenterX, artCenterY, artRadius, artPaint);
        }
        canvas.drawCircle(artCenterX, artCenterY, artRadius, overlayPaint);
    }

    /**
     * Since Margin is Here, We Need to Update The Size of Ellipse So That It Will Fall Below The
     * Art Image.
     */
    private void updateLayout()
    {
        int width = getWidth();

        // Settings Size Of Circle
        circleRadius = (int) (width * 0.83f);

        // Center Of The Background Circle, Shifted By The Margin Offset
        circleCenterX = (width / 2) + offset;
        // With width 400, size 200 and offset 20, the radius is 332, center X is 220 and center Y
        // is 200 - 332 + 20 = -112. The center therefore lies above the view, and the circle's
        // lowest point is -112 + 332 = 220 = size + offset, three pixels below the art circle's
        // bottom at 117 + 100 = 217.
        circleCenterY = (size - circleRadius) + offset;

        // Settings Size For Paint
        borderPaint.setColor(color);
        float scale;
        float dx = 0, dy = 0;

        // Setting Size For Image
        artRadius = size / 2;

        // Art Image Is Centered Horizontally
        artCenterX = (width / 2);
        // Offset for Art Image Center Y only
        artCenterY = (offset - 3) + (size / 2);

        // Initiate the New Bounds
        bounds.set(artCenterX - (size / 2), artCenterY - (size / 2), artCenterX + (size / 2), artCenterY + (size / 2));

        // The overlay shader is reset and moved so that the overlay bitmap's top-left corner
        // aligns with the bounds square.
        overlayMatrix.set(null);
        overlayMatrix.postTranslate(bounds.left, bounds.top);
        overlayPaint.getShader().setLocalMatrix(overlayMatrix);

        if (artBitmap != null)
        {
            int bitmapWidth = artBitmap.getWidth();
            int bitmapHeight = artBitmap.getHeight();
            // When size is positive, this is the same as comparing width with height. The shorter
            // side is scaled to size, and the longer one is centered with a negative offset. For
            // example, a 500 by 250 bitmap with size 200 gives a scale of 0.8, a scaled width of
            // 400 and a dx of -100.
            if (size * bitmapWidth > size * bitmapHeight)
            {
                scale = (float) size / (float) bitmapHeight;
                dx = (size - scale * bitmapWidth) * 0.5f;
            }
            else
            {
                scale = (float) size / (float) bitmapWidth;
                dy = (size - scale * bitmapHeight) * 0.5f;
            }

            // A new shader is built on each call because artBitmap may have changed. The matrix
            // maps it into the bounds square, with 0.5 added to each translation.
            artPaint.setShader(new BitmapShader(artBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            artMatrix.set(null);
            artMatrix.setScale(scale, scale);
            artMatrix.postTranslate(dx + 0.5f + bounds.left, dy + 0.5f + bounds.top);
            artPaint.getShader().setLocalMatrix(artMatrix);
        }
        invalidate();
    }

    /**
     * Adapts Picasso's Target to the OnBitmapLoaded callback and turns a failed load into a null
     * bitmap.
     */
    private class BitmapTarget implements Target {
        private ImageRequest.OnBitmapLoaded target;


        public BitmapTarget(ImageRequest.OnBitmapLoaded target) {

            this.target = target;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if(target != null)
                target.onBitmapLoaded(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            if(target != null)
                target.onBitmapLoaded(null);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    //--------------
    // Declarations
    //--------------

    private Matrix artMatrix = new Matrix();
    private Matrix overlayMatrix = new Matrix();

    private Bitmap artBitmap;
    private Bitmap overlayBitmap;

    private Paint borderPaint;
    private Paint artPaint;
    private Paint overlayPaint;

    private RectF bounds = new RectF();

    private int primaryColor;
    private int color;
    private int circleRadius, circleCenterX, circleCenterY;
    private int artRadius, artCenterX, artCenterY;
    private int offset;
    private int size;

    private BitmapTarget imageTarget;
}
