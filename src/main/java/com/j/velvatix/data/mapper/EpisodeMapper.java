package com.j.velvatix.data.mapper;

import com.cydavia.module.base.BaseEpisode;
import com.cydavia.module.model.Channel2;
import com.j.velvatix.data.model.Episode;

import java.util.ArrayList;
import java.util.List;

public class EpisodeMapper extends BaseEpisode<Episode, Channel2> {

    public Episode toEpisode(Channel2 channel2) {
        Episode episode = new Episode(channel2.getTitle(), channel2.getMediaUrl());
        episode.setPubDate(channel2.getPubDate());
        episode.setLink(channel2.getLink());
        episode.setImage(channel2.getImageUrl());
        episode.setDescription(channel2.getDescription());
        episode.setShortDescription(channel2.getSummary());
        // The feed gives seconds; the episode keeps milliseconds.
        episode.setDuration(channel2.getDuration() * 1000L);
        episode.setFileSize(channel2.getSize());
        episode.setMediaType(channel2.getMediaType());
        episode.setType(channel2.getMimeType());
        return episode;
    }

    /**
     * Keeps input order and returns a new list. An empty input gives an empty list, and a null
     * input throws NullPointerException.
     */
    public List<Episode> toEpisodes(List<Channel2> channel2s) {
        List<Episode> episodes = new ArrayList<>();
        for (Channel2 ch2 : channel2s) {
            Episode episode = toEpisode(ch2);
            episodes.add(episode);
        }
        return episodes;
    }

}
