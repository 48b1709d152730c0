package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeSpanRequest extends PodcastRequest {
    /**
     * Takes an offset followed by a limit and replies with a raw list.
     */
    void loadEpisodeSpan(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
