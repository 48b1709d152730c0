package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface HistoryPageRequest extends PodcastRequest {
    /**
     * Takes a pageSize followed by a page and replies with a raw list.
     */
    void loadHistoryPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
