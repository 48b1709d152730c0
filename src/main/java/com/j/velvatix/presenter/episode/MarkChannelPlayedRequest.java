package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface MarkChannelPlayedRequest extends PodcastRequest {
    /**
     * Takes a channel id and reports completion or error, with no data.
     */
    void markChannelPlayed(int channelId, LoadCallbacks.CompletionCallback callback);
}
