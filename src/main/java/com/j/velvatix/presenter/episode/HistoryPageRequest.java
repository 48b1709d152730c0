package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface HistoryPageRequest extends PodcastRequest {
    /**
     * Takes an offset followed by a limit and replies with a raw list.
     */
    void loadHistoryPage(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
