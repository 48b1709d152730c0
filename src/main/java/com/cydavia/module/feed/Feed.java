/*
 * Plain holder that pairs one parsed FeedChannel with its list of FeedItem entries; RssParser
 * fills both and FeedManager hands the result to callers.
 */
package com.cydavia.module.feed;

import com.cydavia.module.model.FeedItem;
import com.cydavia.module.model.FeedChannel;

import java.util.List;

public class Feed {
    private List<FeedItem> items;
    private FeedChannel channel;

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }

    public FeedChannel getChannel() {
        return channel;
    }

    public void setChannel(FeedChannel channel) {
        this.channel = channel;
    }
}
