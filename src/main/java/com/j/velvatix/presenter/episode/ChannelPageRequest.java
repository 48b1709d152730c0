package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface ChannelPageRequest extends PodcastRequest {
    /**
     * The order is channel id, page size, page index, all as plain ints.
     */
    void loadChannelPage(int channelId, int pageSize, int pageIndex, LoadCallbacks.ListResultCallback callback);
}
