/*
 * Turns parsed feed items into Episode models, one item at a time or as a whole list. Each episode
 * is built from its title and media URL, and the other feed fields are then copied across through
 * setters.
 */
package com.j.velvatix.data.mapper;

import com.cydavia.module.base.BaseEpisode;
import com.cydavia.module.model.FeedItem;
import com.j.velvatix.data.model.Episode;

import java.util.ArrayList;
import java.util.List;

public class EpisodeMapper extends BaseEpisode<Episode, FeedItem> {

    public Episode toEpisode(FeedItem feedItem) {
        Episode episode = new Episode(feedItem.getTitle(), feedItem.getMediaUrl());
        episode.setPubDate(feedItem.getPubDate());
        episode.setLink(feedItem.getLink());
        episode.setImage(feedItem.getImageUrl());
        episode.setDescription(feedItem.getDescription());
        episode.setShortDescription(feedItem.getSummary());
        // The feed gives seconds; the episode keeps milliseconds.
        episode.setDuration(feedItem.getDuration() * 1000L);
        episode.setFileSize(feedItem.getSize());
        episode.setMediaType(feedItem.getMediaType());
        episode.setType(feedItem.getMimeType());
        return episode;
    }

    /**
     * Keeps the input order and returns a new list; an empty input gives an empty list.
     */
    public List<Episode> toEpisodes(List<FeedItem> feedItems) {
        List<Episode> episodes = new ArrayList<>();
        for (FeedItem feedItem : feedItems) {
            episodes.add(toEpisode(feedItem));
        }
        return episodes;
    }

}
