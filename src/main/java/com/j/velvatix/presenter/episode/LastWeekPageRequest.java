package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface LastWeekPageRequest extends PodcastRequest {
    /**
     * Takes a page size and a page index; results arrive as a raw list.
     */
    void loadLastWeekPage(int pageSize, int pageIndex, LoadCallbacks.ListResultCallback callback);
}
