package com.j.velvatix.domain.presenter.channel;

import com.j.velvatix.data.model.Channel;
import com.j.velvatix.domain.error.ApiError;

import java.util.List;

/**
 * Listener for ChannelLister and StoreChannelLister.
 */
public interface ChannelListing {

    interface ChannelListListener {
        void onSuccess(List<Channel> channels);

        void onError(ApiError error);
    }
}
