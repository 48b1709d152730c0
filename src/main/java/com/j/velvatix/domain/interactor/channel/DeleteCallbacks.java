package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.domain.error.ApiError;

/**
 * Listener for ChannelDeleter.
 */
public interface DeleteCallbacks {

    interface DeleteListener {
        void onSuccess();

        void onError(ApiError error);
    }
}
