package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Loads all entries of the playlist store and takes no paging arguments.
 */
public interface AllItemsFetcher extends PodcastRequest {
    void fetchAll(ListResultCallback listener);
}
