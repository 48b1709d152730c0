package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface PlaylistPageRequest extends PodcastRequest {
    /**
     * The order here is page size, page index, playlist id.
     */
    void loadPlaylistPage(int pageSize, int pageIndex, int playlistId, LoadCallbacks.ListResultCallback callback);
}
