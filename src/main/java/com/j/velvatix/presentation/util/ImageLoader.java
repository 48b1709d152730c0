/*
 * Extracts a vivid color and its title-text color from an episode's or channel's image and saves
 * them back on the model. obtain hands out an ImageRequest per data class, reusing pooled ones.
 * load fetches the bitmap with Picasso on the background executor, and release then enqueues the
 * request on RequestQueue. RequestQueue runs at most three Palette generations at once, applies
 * and saves the swatch colors, notifies the listener, and recycles the request into the pool. The
 * static lock guards the two request maps.
 */
package com.j.velvatix.presentation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.presenter.episode.EpisodeObjectPresenter;
import com.j.velvatix.presenter.episode.EpisodeObjectRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageLoader {
    private static ImageLoader INSTANCE = new ImageLoader();
    /**
     * Keyed by the data's runtime class name. Only requests freshly created by obtain are added
     * here; requests taken from the pool are not.
     */
    private HashMap<String, ConcurrentLinkedQueue<ImageRequest>> activeRequests = new HashMap<>();
    /**
     * Recycled requests waiting for reuse, keyed the same way, so a request is reused only for
     * data of exactly the same class.
     */
    private HashMap<String, ConcurrentLinkedQueue<ImageRequest>> pooledRequests = new HashMap<>();

    private static final Object lock = new Object();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    /**
     * A reused request keeps its earlier listener, bitmap and colors until load or the palette
     * step overwrites them. A null data argument throws a NullPointerException at getClass, and an
     * unsupported type throws IllegalArgumentException from createRequest.
     */
    public <T> ImageRequest<T> obtain(Context context, T data) {
        String dataClass = data.getClass().getName();
        synchronized (lock) {
            ImageRequest request;
            if (pooledRequests.get(dataClass) != null && pooledRequests.get(dataClass).size() > 0) {
                request = pooledRequests.get(dataClass).poll();
                request.setData(data);
            } else {
                request = createRequest(context, data);
                if (activeRequests.get(dataClass) == null) {
                    activeRequests.put(dataClass, new ConcurrentLinkedQueue<ImageRequest>());
                }
                activeRequests.get(dataClass).add(request);
            }

            return request;
        }
    }

    /**
     * Keyed by the class of the request's current data. The pool queue for that class is created
     * on first use.
     */
    public void recycle(ImageRequest request) {
        String dataClass = request.getData().getClass().getName();
        synchronized (lock) {
            activeRequests.get(dataClass).remove(request);
            if (pooledRequests.get(dataClass) == null) {
                pooledRequests.put(dataClass, new ConcurrentLinkedQueue<ImageRequest>());
            }
            pooledRequests.get(dataClass).add(request);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> ImageRequest<T> createRequest(Context context, T data) {
        ImageRequest request;
        if (data instanceof Episode) {
            request = new EpisodeImageRequest<>(context);
            request.setData(data);
        } else if (data instanceof Channel) {
            request = new ChannelImageRequest<>(context);
            request.setData(data);
        } else {
            throw new IllegalArgumentException(
                    data.getClass().getSimpleName() + " is not supported");
        }

        return request;
    }

    /**
     * Limits concurrent palette generation to MAX_REQUEST. Requests over the limit wait in arrival
     * order in pendingRequests.
     */
    private static class RequestQueue {
        private static RequestQueue INSTANCE = new RequestQueue();
        private static final int MAX_REQUEST = 3;
        private LinkedList<ImageRequest> pendingRequests = new LinkedList<>();
        private final Object lock = new Object();
        private int activeCount;

        public static RequestQueue getInstance() {
            return INSTANCE;
        }

        public void enqueue(final ImageRequest request) {
            synchronized (lock) {
                // For example, a fourth request arriving while three are running is appended here.
                // It starts only when one of the three finishes and dequeueNext resubmits it.
                if (activeCount >= MAX_REQUEST) {
                    pendingRequests.addLast(request);
                    return;
                }

                activeCount++;
            }

            // The palette is generated off the calling thread and reported through the listener.
            // The colors go onto both the model and the request, save persists them, and the
            // listener receives true. If no swatch exists, nothing is saved and the listener
            // receives false.
            Palette.generateAsync(request.getBitmap(), new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    // Tries vibrant, then light vibrant, then dark vibrant; the first non-null
                    // swatch is used.
                    if (swatch == null) {
                        swatch = palette.getLightVibrantSwatch();
                    }

                    if (swatch == null) {
                        swatch = palette.getDarkVibrantSwatch();
                    }

                    if (swatch != null) {
                        request.setColor(swatch.getRgb());
                        request.setTextColor(swatch.getTitleTextColor());
                        request.save();
                        request.notifyListener(true);
                    } else {
                        request.notifyListener(false);
                    }

                    // The slot is freed and the next pending request started before this one is
                    // recycled. Recycling comes last because a pooled request can be handed out by
                    // obtain and have its data replaced.
                    onRequestFinished();
                    ImageLoader.getInstance().recycle(request);
                }
            });
        }

        /**
         * Decrements under the lock and then resubmits one waiting request. That request goes back
         * through enqueue, which checks the limit again.
         */
        private void onRequestFinished() {
            synchronized (lock) {
                activeCount--;
            }
            dequeueNext();
        }

        private void dequeueNext() {
            ImageRequest next;
            synchronized (lock) {
                next = pendingRequests.poll();
            }
            if (next != null) {
                enqueue(next);
            }
        }
    }

    /**
     * Bridges Picasso's Target to OnBitmapLoaded, reporting a failed load as a null bitmap. The
     * callback can be swapped so one adapter per request serves every fetch, and keeping it in a
     * field keeps it strongly reachable, since Picasso holds targets weakly.
     */
    private class ImageTargetAdapter implements Target {
        private ImageRequest.OnBitmapLoaded target;

        public ImageTargetAdapter(ImageRequest.OnBitmapLoaded target) {
            this.target = target;
        }

        public void setTarget(ImageRequest.OnBitmapLoaded target) {
            this.target = target;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (target != null) {
                target.onBitmapLoaded(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (target != null) {
                target.onBitmapLoaded(null);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Saves the episode through an EpisodeObjectPresenter built on the "local" episode store.
     */
    private class EpisodeImageRequest<T extends Episode> extends ImageRequest<Episode> {
        private ImageTargetAdapter target;
        private EpisodeObjectRequest repository;
        private Context context;

        public EpisodeImageRequest(Context context) {
            this.context = context;
            target = new ImageTargetAdapter(null);
            repository = new EpisodeObjectPresenter(
                    DataSourceProvider.getFactory("local").createEpisodeStore(context));
        }

        @Override
        public void save() {
            // Passes a null callback, so the outcome of the save is not observed here.
            repository.saveEpisode(data, null);
        }

        @Override
        public void setColor(int color) {
            data.setColor(color);
            this.color = color;
        }

        @Override
        public void setTextColor(int color) {
            data.setTextColor(color);
            this.textColor = color;
        }

        @Override
        protected void fetch(final OnBitmapLoaded callback) {
            // The Picasso call runs on BackgroundExecutor and scales and crops the image to
            // 500x500 before the palette step. With no image URL, the callback gets null right
            // away, so load stops and the listener is not notified.
            if (data.getImage() != null) {
                target.setTarget(callback);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context)
                                .load(data.getImage())
                                .resize(500, 500)
                                .centerCrop()
                                .into(target);
                    }
                });
            } else {
                callback.onBitmapLoaded(null);
            }
        }

        @Override
        protected void release(ImageRequest request) {
            RequestQueue.getInstance().enqueue(request);
        }
    }

    /**
     * Same flow as the episode request, except that saving goes through a ChannelSaver over the
     * "local" channel store.
     */
    private class ChannelImageRequest<T extends Channel> extends ImageRequest<Channel> {
        private ImageTargetAdapter target;
        private ChannelSaver repository;
        private Context context;

        public ChannelImageRequest(Context context) {
            this.context = context;
            this.repository = new ChannelSaver(
                    DataSourceProvider.getFactory("local").createChannelStore(context));
            target = new ImageTargetAdapter(null);
        }

        @Override
        public void save() {
            repository.save(data, null);
        }

        @Override
        public void setColor(int color) {
            data.setColor(color);
            this.color = color;
        }

        @Override
        public void setTextColor(int color) {
            data.setTextColor(color);
            this.textColor = color;
        }

        @Override
        protected void fetch(final OnBitmapLoaded callback) {
            if (data.getImage() != null) {
                target.setTarget(callback);

                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context)
                                .load(data.getImage())
                                .resize(500, 500)
                                .centerCrop()
                                .into(target);
                    }
                });
            } else {
                callback.onBitmapLoaded(null);
            }
        }

        @Override
        protected void release(ImageRequest request) {
            RequestQueue.getInstance().enqueue(request);
        }
    }
}
