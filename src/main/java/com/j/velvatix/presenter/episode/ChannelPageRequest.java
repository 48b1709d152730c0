package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface ChannelPageRequest extends PodcastRequest {
    /**
     * The order is limit, page, offset, all as plain ints.
     */
    void loadChannelPage(int limit, int page, int offset, LoadCallbacks.ListResultCallback callback);
}
