package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface NewPageRequest extends PodcastRequest {
    /**
     * Takes a pageSize followed by a page and replies with a raw list.
     */
    void loadNewPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
