package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeBatchRequest extends PodcastRequest {
    /**
     * Takes an offset followed by a limit; the raw list callback gets the reply.
     */
    void loadAllPage(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
