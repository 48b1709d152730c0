package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeSummaryRequest extends PodcastRequest {
    /**
     * Takes an offset followed by a limit and replies with a raw list.
     */
    void loadNewPage(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
