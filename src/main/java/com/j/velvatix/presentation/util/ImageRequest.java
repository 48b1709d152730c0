/*
 * Base class for one image-to-color job. load stores the listener and asks the subclass's fetch
 * for a bitmap; a non-null result goes to loadInto, which keeps the bitmap and calls release. The
 * processor then sets color and text color, calls save and reports through notifyListener. The
 * fields are package-private so the processing code in the same package can read and set them.
 */
package com.j.velvatix.presentation.util;

import android.graphics.Bitmap;

public abstract class ImageRequest<T> {
    Bitmap bitmap;
    int color;
    int textColor;
    T data;
    OnLoadFinished listener;

    public interface OnBitmapLoaded {
        public void onBitmapLoaded(Bitmap bitmap);
    }

    public interface OnLoadFinished {
        public void onLoadFinished(boolean success, ImageRequest request);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    protected abstract void setColor(int color);

    protected abstract void setTextColor(int color);

    protected abstract void fetch(OnBitmapLoaded callback);

    protected abstract void release(ImageRequest request);

    protected abstract void save();

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Can also be called directly with an already decoded bitmap, which skips fetch entirely.
     */
    public void loadInto(Bitmap bitmap, OnLoadFinished listener) {
        this.listener = listener;
        this.bitmap = bitmap;
        release(this);
    }

    public void load(final OnLoadFinished listener) {
        this.listener = listener;
        fetch(new OnBitmapLoaded() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null bitmap ends the chain here: release is never reached and the listener is
                // never called.
                if (bitmap != null) {
                    ImageRequest.this.loadInto(bitmap, listener);
                }
            }
        });
    }

    public void notifyListener(boolean success) {
        if (listener != null) {
            listener.onLoadFinished(success, this);
        }
    }
}
