package com.j.velvatix.data.mapper;

import com.cydavia.module.base.BaseChannel;
import com.cydavia.module.model.Episode2;
import com.j.velvatix.data.model.Channel;

public class ChannelMapper extends BaseChannel<Channel, Episode2> {

    public Channel toChannel(Episode2 episode) {
        // Title and guid go through the constructor, and the remaining fields are copied pair by
        // pair. Nothing is computed or null-checked, so null source values pass straight through.
        Channel channel = new Channel(episode.getTitle(), episode.getGuid());
        channel.setCreated(episode.getLastModified());
        channel.setAward(episode.isPlayed());
        channel.setTrending(episode.isDownloaded());
        channel.setDescription(episode.getDescription());
        channel.setColor(episode.getDuration());
        channel.setImage(episode.getImageUrl());
        channel.setLink(episode.getLink());
        channel.setPubDate(episode.getPubDate());
        return channel;
    }
}
