package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.CompletionCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Takes an item id and signals completion without a result value.
 */
public interface ItemFetcher extends PodcastRequest {
    void fetchItem(int id, CompletionCallback callback);
}
