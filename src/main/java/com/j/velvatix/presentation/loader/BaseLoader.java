package com.j.velvatix.presentation.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base loader that provides data lifecycle.
 *
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    /**
     * Last delivered data, cached so a restart can show it again without reloading. Null means
     * nothing is loaded yet, which forces a load on start.
     */
    protected D result;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public D loadInBackground() {
        // Runs on the loader's worker thread, so loadData must not touch views.
        return loadData();
    }

    /**
     * load data to show in UI.
     *
     */
    public abstract D loadData();

    /**
     * Sends the result to the registered listener, which is in charge of
     * delivering the result to the onLoadFinished() callback in the correspondent activity.
     *
     * @see android.support.v4.content.Loader#deliverResult(Object)
     */
    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            // The loader has been reset; ignore the result and free
            // the resources.
            releaseResult(data);
        } else {
            // Hold a reference to the old data so it doesn't get garbage
            // collected. The old result could be still in use by the
            // UI (for example, by a *ListView* adapter) and releasing
            // it could result in undesired UI glitches.
            D oldResult = result;
            // Cache the new data before delivering it so that onStartLoading can deliver it again
            // later.
            result = data;

            // While stopped, data is only cached and reaches the UI on the next start.
            if (isStarted()) {
                super.deliverResult(data);
            }

            // Invalidate the old data set since it will be not used anymore.
            if (oldResult != null && oldResult != data) {
                releaseResult(oldResult);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // Delivers the cached result again at once. Passing the same instance means deliverResult
        // does not release it as old data.
        if (result != null) {
            deliverResult(result);
        }

        // Load if a content change was detected or no data is loaded yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped.
        onStopLoading();

        // At this point we can release the resources associated with 'result'.
        if (result != null) {
            releaseResult(result);
            // Clearing it makes the next start run a fresh load.
            result = null;
        }
    }

    @Override
    public void onCanceled(D med) {
        // Data from a canceled load never reaches deliverResult, so it is released here instead.
        super.onCanceled(med);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResult(med);
    }

    /**
     * Release any resources held by the result.
     *
     * @param med the result to release.
     */
    private void releaseResult(D med) {
        // For a simple List, there is nothing to do. For something like a class that
        // contains file descriptor, we should close the file descriptor here.
    }

}
