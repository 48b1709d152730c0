package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Channel;

/**
 * Adds lookups for all channels and for a channel by its link.
 */
public interface ChannelStore extends DataStore<Channel> {

    void getAllChannels(Callback callback);

    void findByLink(String link, Callback<Channel> callback);

}
