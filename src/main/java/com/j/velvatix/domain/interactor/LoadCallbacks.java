package com.j.velvatix.domain.interactor;

import com.j.velvatix.domain.error.ApiError;

import java.util.List;

/**
 * The callbacks that tasks, presenters and loaders answer through.
 */
public interface LoadCallbacks {

    interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(ApiError error);
    }

    interface ListResultCallback<T> {
        void onSuccess(List<T> result);

        void onError(ApiError error);
    }

    interface CompletionCallback {
        void onComplete();

        void onError(ApiError error);
    }
}
