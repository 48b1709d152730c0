package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.presenter.channel.StoreChannelLister;
import com.j.velvatix.domain.presenter.channel.ChannelListing.ChannelListListener;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored channels.
 *
 */
public class ChannelLoader extends BaseLoader<List<Channel>> {

    private ChannelStore channelSource;

    public ChannelLoader(Context context, ChannelStore channelSource) {
        super(context);
        this.channelSource = channelSource;
    }

    @Override
    public List<Channel> loadData() {
        return loadChannels();
    }

    /**
     * Loads locally stored channels.
     *
     * @return a list of locally stored channels.
     */
    public List<Channel> loadChannels() {
        final List<Channel> channels = new ArrayList<>();
        // Loads every stored channel at once, because this loader has no page size or page index.
        new StoreChannelLister(channelSource).list(
                new ChannelListListener() {

                    @Override
                    public void onSuccess(List<Channel> results) {
                        channels.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        // Holds only results delivered before this return. On error the list is empty, so empty
        // can mean either no channels or a failure.
        return channels;
    }
}
