package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface PlayingPageRequest extends PodcastRequest {
    /**
     * Same pageSize-then-page shape as the other window-style requests.
     */
    void loadPlayingPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
