package com.cydavia.module.feed;

import com.cydavia.module.model.Channel2;
import com.cydavia.module.model.Episode2;

import java.util.List;

/**
 * Parse result holding the channel data and the items in document order.
 */
public class Feed {
    private List<Channel2> items;
    private Episode2 channel;

    public List<Channel2> getItems() {
        return items;
    }

    public void setItems(List<Channel2> items) {
        this.items = items;
    }

    public Episode2 getChannel() {
        return channel;
    }

    public void setChannel(Episode2 channel) {
        this.channel = channel;
    }
}
