package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Channel;

/**
 * Adds lookups for the subscribed channels and for a channel by its feed URL.
 */
public interface ChannelStore extends DataStore<Channel> {

    void getSubscribed(Callback callback);

    void findByFeedUrl(String feedUrl, Callback<Channel> callback);

}
