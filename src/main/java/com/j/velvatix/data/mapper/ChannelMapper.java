/*
 * Converts a parsed feed channel into the app's Channel model. The title and guid go to the
 * constructor, and the remaining values are copied across through setters, one feed getter for
 * each Channel setter.
 */
package com.j.velvatix.data.mapper;

import com.cydavia.module.base.BaseChannel;
import com.cydavia.module.model.FeedChannel;
import com.j.velvatix.data.model.Channel;

public class ChannelMapper extends BaseChannel<Channel, FeedChannel> {

    public Channel toChannel(FeedChannel feedChannel) {
        Channel channel = new Channel(feedChannel.getTitle(), feedChannel.getGuid());
        channel.setCreated(feedChannel.getLastModified());
        channel.setAward(feedChannel.isPlayed());
        channel.setTrending(feedChannel.isDownloaded());
        channel.setDescription(feedChannel.getDescription());
        channel.setColor(feedChannel.getDuration());
        channel.setImage(feedChannel.getImageUrl());
        channel.setLink(feedChannel.getLink());
        channel.setPubDate(feedChannel.getPubDate());
        return channel;
    }
}
