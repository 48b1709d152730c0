package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeRangeOffsetRequest extends PodcastRequest {
    /**
     * The order is limit, page, offset, all as plain ints.
     */
    void loadEpisodeRangeWithOffset(int limit, int page, int offset, LoadCallbacks.ListResultCallback callback);
}
