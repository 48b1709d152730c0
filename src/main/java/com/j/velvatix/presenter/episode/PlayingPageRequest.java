package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface PlayingPageRequest extends PodcastRequest {
    /**
     * Same offset-then-limit shape as the other window-style requests.
     */
    void loadPlayingPage(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
