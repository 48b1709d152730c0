package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface PlaylistPageRequest extends PodcastRequest {
    /**
     * The order here is limit, offset, page.
     */
    void loadPlaylistPage(int limit, int offset, int page, LoadCallbacks.ListResultCallback callback);
}
