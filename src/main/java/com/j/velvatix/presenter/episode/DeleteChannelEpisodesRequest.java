package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface DeleteChannelEpisodesRequest extends PodcastRequest {
    /**
     * Takes only a channel id and reports completion, with no result value.
     */
    void deleteChannelEpisodes(final int channelId, final LoadCallbacks.CompletionCallback callback);
}
