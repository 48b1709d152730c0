package com.j.velvatix.domain.interactor.channel;

import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;

/**
 * Listener for ChannelFetcher.
 */
public interface ChannelCallback {

    interface FetchListener {
        void onFetched(Channel channel);

        void onError(ApiError error);
    }
}
