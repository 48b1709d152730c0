package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.CompletionCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

/**
 * Takes a playlist id and signals completion without a result value.
 */
public interface PlaylistDeleter extends PodcastRequest {
    void deletePlaylist(int id, CompletionCallback callback);
}
