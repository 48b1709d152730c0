package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface AllPageRequest extends PodcastRequest {
    /**
     * Takes a pageSize followed by a page; the raw list callback gets the reply.
     */
    void loadAllPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
