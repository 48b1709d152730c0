package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Loads all playlists and takes no paging arguments.
 */
public interface AllPlaylistsFetcher extends PodcastRequest {
    void fetchAll(ListResultCallback listener);
}
