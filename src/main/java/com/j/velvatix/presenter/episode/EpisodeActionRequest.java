package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeActionRequest extends PodcastRequest {
    /**
     * Takes only an episode id and reports completion, with no result value.
     */
    void performEpisodeAction(final int episodeId, final LoadCallbacks.CompletionCallback callback);
}
